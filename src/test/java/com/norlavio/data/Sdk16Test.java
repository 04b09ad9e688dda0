/*
 * Checks that SDK16.postOnAnimation defers its runnable: posted on a view attached to a
 * Robolectric activity, it must not run during the call itself.
 */
package com.norlavio.data;

import android.app.Activity;
import android.view.View;

import com.norlavio.TestHost;
import com.norlavio.widget.photoview.SDK16;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** DATA-18: a runnable posted for the next animation frame runs with that frame, not at once. */
@RunWith(RobolectricTestRunner.class)
public class Sdk16Test {

    @Test
    public void runsOnTheNextFrame() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View view = new View(activity);
        activity.setContentView(view);
        boolean[] ran = new boolean[1];
        SDK16.postOnAnimation(view, () -> ran[0] = true);
        assertFalse(ran[0]);
        // Lets 50 ms of scheduled work run, past the next frame; the one-element array lets the
        // lambda record that it ran.
        TestHost.later(50);
        assertTrue(ran[0]);
    }
}
