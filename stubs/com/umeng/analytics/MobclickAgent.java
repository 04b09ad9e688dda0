// Stand-in for Umeng analytics' public API, which is not served in a usable form: no reports are
// made, so its switches do nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public static void openActivityDurationTrack(boolean open) {
    }
}
