// Stand-in for Umeng push's public API, which is not served in a usable form: a push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    /** "custom" goes to UmengMessageHandler.dealWithCustomMessage, anything else is shown. */
    public String display_type = "notification";
    public Map<String, String> extra = new HashMap<>();
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
}
