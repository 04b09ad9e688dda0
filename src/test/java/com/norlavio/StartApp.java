package com.norlavio;

import android.app.Activity;
import android.content.Intent;

import com.norlavio.ui.login.NavigationActivity;
import com.norlavio.ui.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stand-in server on loopback and launches the app from its launcher
 * in Robolectric, through the real PfkApplication, following the screens it opens; prints what the screen it
 * reaches shows. With -Dstart.account=PHONE (a seeded account) that account has logged in before, and is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("stand-in server: " + TestHost.startServer());
        String account = System.getProperty("start.account");
        if (account != null) {
            // This is set before logging in, so the app treats the account as one that has logged
            // in before.
            TestHost.pref("NoIsOneLogin", true);
            TestHost.loginAs(account);
        }
        Activity screen = TestHost.launch(SplashActivity.class, null);
        // The app clock is moved on, so whatever the splash screen posted for later gets to run.
        TestHost.later(2500);
        // At most five screens are followed; the loop stops early when a screen starts nothing
        // within waitFor's ten seconds.
        for (int i = 0; i < 5; i++) {
            final Activity current = screen;
            if (current instanceof NavigationActivity) {
                ((NavigationActivity) current).enter(null);
            }
            final Intent[] next = new Intent[1];
            // The one-element array lets the lambda hand back the intent it found, since a
            // captured local must be effectively final.
            if (!TestHost.waitFor(() -> (next[0] = TestHost.next(current)) != null)) break;
            screen = TestHost.launch(activityClass(next[0]), next[0]);
            TestHost.later(500);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.println(TestHost.texts(screen.getWindow().getDecorView()));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
