// Stand-in for Umeng update's public API, which is not served in a usable form: no update server
// exists, so a check never finds a newer version.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }
}
