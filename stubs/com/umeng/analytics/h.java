// Stand-in for an Umeng analytics internal that u/aly/am.java calls (not served in a usable form):
// the per-app state; g() is true while sending reports is switched off.
package com.umeng.analytics;

import android.content.Context;

public class h {
    private static final h instance = new h();

    private boolean sendingOff;

    public static h a(Context context) {
        return instance;
    }

    public boolean g() {
        return sendingOff;
    }

    public void setSendingOff(boolean off) {
        sendingOff = off;
    }
}
