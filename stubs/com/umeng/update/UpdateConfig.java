// Stand-in for Umeng update's public API, which is not served in a usable form: its debug switch
// (no update checks are made, so it does nothing).
package com.umeng.update;

public class UpdateConfig {
    public static void setDebug(boolean on) {
    }
}
