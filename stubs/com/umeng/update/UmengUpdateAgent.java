// Stand-in for Umeng update's public API, which is not served in a usable form: no update server
// exists, so a check never finds a newer version. It keeps what the app asked for, so that can be seen.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static boolean onlyWifi;
    private static Context lastCheck;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        UmengUpdateAgent.onlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        lastCheck = context;
    }

    public static boolean isUpdateOnlyWifi() {
        return onlyWifi;
    }

    /** The context of the last update check, or null when none was made. */
    public static Context getLastCheck() {
        return lastCheck;
    }
}
