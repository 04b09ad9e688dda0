// Stand-in for Umeng push's public API, which is not served in a usable form: click statistics of
// push messages, kept in memory (nothing is sent).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
    private static final UTrack instance = new UTrack();

    private final List<UMessage> clicked = new ArrayList<>();

    public static UTrack getInstance(Context context) {
        return instance;
    }

    public synchronized void trackMsgClick(UMessage msg) {
        clicked.add(msg);
    }

    /**
     * Dismissals are dropped here; Umeng reports them.
     */
    public synchronized void trackMsgDismissed(UMessage msg) {
    }

    public synchronized List<UMessage> getClicked() {
        return new ArrayList<>(clicked);
    }
}
