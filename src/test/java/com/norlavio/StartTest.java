package com.norlavio;

import android.content.Intent;

import com.norlavio.ui.login.LoginActivity;
import com.norlavio.ui.login.NavigationActivity;
import com.norlavio.ui.login.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        SplashActivity splash = TestHost.launch(SplashActivity.class, null);
        TestHost.later(2500);
        Intent guide = TestHost.next(splash);
        assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());
        NavigationActivity nav = TestHost.launch(NavigationActivity.class, guide);
        System.out.println(TestHost.texts(nav.getWindow().getDecorView()));
        assertTrue(Boolean.parseBoolean(TestHost.pref("NoIsOneLogin")));
    }
}
