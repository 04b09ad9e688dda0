package com.norlavio.clinic;

import android.app.Activity;
import android.content.Intent;

import com.norlavio.TestHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The screens a test opened; closed at its end, so that none hears the chat events or notices of a later test. */
final class Opened {
    /**
     * Controllers are kept in launch order, so closeAll() can end them newest first.
     */
    private final List<ActivityController<?>> all = new ArrayList<>();
    /** Requests of earlier tests: those whose answer was dropped with their looper never end. */
    private final Set<Object> earlier = TestHost.pendingRequests();

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        all.add(c);
        return c.get();
    }

    void closeAll() {
        // answers still on their way (rows fetch their patients) reach the screens while these are alive
        TestHost.waitFor(() -> earlier.containsAll(TestHost.pendingRequests()));
        for (int i = all.size() - 1; i >= 0; i--) {
            // Screens that a test already ended are skipped, because destroying them twice would
            // fail.
            if (!all.get(i).get().isDestroyed()) all.get(i).pause().stop().destroy();
        }
        all.clear();
    }
}
