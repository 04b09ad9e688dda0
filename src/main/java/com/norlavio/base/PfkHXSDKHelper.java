package com.norlavio.base;

import android.app.Activity;

import applib.controller.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's chat SDK helper. Besides what HXSDKHelper offers it keeps the activities in the
 * foreground (newest first), which decide whether a new message needs a notification.
 */
public class PfkHXSDKHelper extends HXSDKHelper {
    private final List<Activity> activityList = new ArrayList<Activity>();

    public void pushActivity(Activity activity) {
        // The contains check keeps each activity listed once, so a single pop removes it; new
        // entries go to index 0.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    protected boolean hasForegroundActivity() {
        // Returns true while any pushed activity has not been popped.
        return !activityList.isEmpty();
    }
}
