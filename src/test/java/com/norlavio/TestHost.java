package com.norlavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavio.net.RequestClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start command: the stand-in server on loopback, the app's preferences,
 * and a bounded wait that idles the main looper while an HTTP call reaches the server.
 */
public class TestHost {

    /** Starts the stand-in server (once per class loader, before the app reads its addresses) with its seed data; returns its address. */
    public static String startServer() {
        String address = StandInServer.start();
        // reset puts the seed data back, so no earlier test or call leaves server state behind.
        StandInServer.reset();
        return address;
    }

    /** The password of every seeded account. */
    public static final String PASSWORD = "12345678";

    /**
     * Logs in through the login screen as a user does (phone and password, the login button) and returns the
     * main screen's intent that the login started; the app's preferences and user are then those of that account.
     */
    public static Intent loginAs(String username) {
        com.norlavio.ui.login.LoginActivity login = launch(com.norlavio.ui.login.LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.edt_txt_username)).setText(username);
        ((TextView) login.findViewById(R.id.edt_txt_password)).setText(PASSWORD);
        // login is the button's click handler; null stands in for the clicked view.
        login.login(null);
        final Intent[] main = new Intent[1];
        // If the login starts no screen within ten seconds, this returns null.
        waitFor(() -> (main[0] = next(login)) != null);
        return main[0];
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void pref(String key, Object value) {
        // This is the same preference file the app uses, so values written here are what the app
        // reads.
        android.content.SharedPreferences.Editor e = app().getSharedPreferences("pfk_shared_name", Context.MODE_PRIVATE).edit();
        // Booleans are stored as booleans; anything else is stored as its String.valueOf text, so
        // 5 becomes "5".
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, String.valueOf(value));
        // commit writes synchronously, so the value is in place before the next launch reads it.
        e.commit();
    }

    public static String pref(String key) {
        // A missing key gives the text "null", not null.
        return String.valueOf(app().getSharedPreferences("pfk_shared_name", Context.MODE_PRIVATE).getAll().get(key));
    }

    /** Idles the main looper until the condition holds, for at most ten seconds; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Running posted main-thread work lets the app handle answers that have arrived from
            // the server.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                // The short sleep gives the HTTP threads time to work; the ten-second deadline
                // keeps a stuck call from hanging the test.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as failed.
                return false;
            }
        }
        // There is one last check after the deadline, so a condition met right at the end still
        // counts.
        return condition.getAsBoolean();
    }

    /** Lets the app's clock run on, running what it had posted for that time. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Without an intent, an explicit one naming the class is built.
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent);
        // setup takes the activity through create, start, post-create, resume and visible.
        return c.setup().get();
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity activity) {
        // Each call takes one started intent off the queue, so the next call sees the following
        // one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A copy of the app's requests whose answer is not handled yet (RequestClient keeps each until then). */
    public static Set<Object> pendingRequests() {
        try {
            // The private static field is read by name, so renaming it in RequestClient breaks
            // this only when the code runs.
            Field field = RequestClient.class.getDeclaredField("running");
            field.setAccessible(true);
            Set<?> running = (Set<?>) field.get(null);
            // The copy is taken while holding the set's own lock, so threads that change the set
            // under that lock cannot interleave.
            synchronized (running) {
                return new HashSet<>(running);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not visible hides its whole subtree, so the subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Empty texts add no line.
            if (t != null && t.length() > 0) sb.append(t).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
