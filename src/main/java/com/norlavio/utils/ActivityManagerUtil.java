/*
 * Tracks open activities in one static, synchronized list. Screens join it through pushActivity
 * and leave it quietly through removeActivity. popActivity and popAllActivity take screens off the
 * list and also finish them.
 */
package com.norlavio.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * One process-wide stack of the open activities; popping an activity finishes it.
 */
public class ActivityManagerUtil {
    private static final List<Activity> stack = new ArrayList<Activity>();

    public static synchronized void pushActivity(Activity activity) {
        // Null activities and ones already listed are ignored, so each activity is in the list at
        // most once.
        if (activity != null && !stack.contains(activity)) {
            stack.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    public static synchronized void popActivity(Activity activity) {
        if (activity != null) {
            stack.remove(activity);
            activity.finish();
        }
    }

    public static synchronized void popAllActivity() {
        // Walks a copy so the list is not changed while it is being iterated, then empties it.
        for (Activity activity : new ArrayList<Activity>(stack)) {
            activity.finish();
        }
        stack.clear();
    }
}
