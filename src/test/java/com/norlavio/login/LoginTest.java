/*
 * Covers where the app goes on start and how the login screen behaves. route launches
 * SplashActivity, lets its delay pass and waits for the next activity started, which may follow a
 * silent login request. Prefs set through TestHost.pref steer the route: NoIsOneLogin marks the
 * guide as seen, and user_name and user_password hold a saved account. The other tests fill in the
 * login form and check the prefs a successful login writes: user_name, user_password, current_uid,
 * is_loged_in and is_named.
 */
package com.norlavio.login;

import android.content.Intent;
import android.widget.EditText;

import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.base.PfkApplication;
import com.norlavio.ui.login.CompleteInfoActivity;
import com.norlavio.ui.login.LoginActivity;
import com.norlavio.ui.login.NavigationActivity;
import com.norlavio.ui.login.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LOGIN-1 to LOGIN-4: launch routing, auto-login, login with phone and password, guest mode. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The server is started once for the class and again before each test.
     */
    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void seed() {
        TestHost.startServer();
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    /** The splash's route after its two seconds: the next activity, waiting for a login call if one is made. */
    private static Intent route() {
        SplashActivity splash = TestHost.launch(SplashActivity.class, null);
        // 2500 ms passes the splash's two-second delay with a margin; polling then covers a route
        // that waits for a login response.
        TestHost.later(2500);
        final Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = TestHost.next(splash)) != null);
        return next[0];
    }

    private static LoginActivity fill(String phone, String password) {
        LoginActivity login = TestHost.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edt_txt_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_txt_password)).setText(password);
        return login;
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        // With no prefs set the splash shows the guide, and launching the guide sets NoIsOneLogin
        // to true.
        Intent guide = route();
        assertEquals(NavigationActivity.class.getName(), cls(guide));
        NavigationActivity nav = TestHost.launch(NavigationActivity.class, guide);
        assertTrue(Boolean.parseBoolean(TestHost.pref("NoIsOneLogin")));
        nav.enter(null);
        assertEquals(LoginActivity.class.getName(), cls(TestHost.next(nav)));
        // the guide is seen: without a saved account the next start goes straight to login
        assertEquals(LoginActivity.class.getName(), cls(route()));
    }

    @Test
    public void savedAccountLogsInSilently() {
        TestHost.pref("NoIsOneLogin", true);
        TestHost.pref("user_name", "13800000001");
        TestHost.pref("user_password", "12345678");
        // Chat credentials are set beforehand, then the stored phone and password log in without
        // the form and route to MainActivity, filling the prefs and the user's name from the
        // server.
        PfkApplication.getInstance().setUserName("doctor_1");
        PfkApplication.getInstance().setPassword("chat");
        assertEquals(MainActivity.class.getName(), cls(route()));
        assertEquals("1", TestHost.pref("current_uid"));
        assertEquals("true", TestHost.pref("is_loged_in"));
        assertEquals("true", TestHost.pref("is_named"));
        assertEquals("张明", PfkApplication.getInstance().getMyInfo().getName());
    }

    @Test
    public void autoLoginFallsBackToLogin() {
        TestHost.pref("NoIsOneLogin", true);
        TestHost.pref("user_name", "13800000001");
        // A wrong saved password routes to login.
        TestHost.pref("user_password", "wrongpass");
        assertEquals(LoginActivity.class.getName(), cls(route()));
        // an incomplete profile has to be completed on the login screen
        TestHost.pref("user_name", "13800000004");
        TestHost.pref("user_password", "12345678");
        assertEquals(LoginActivity.class.getName(), cls(route()));
        assertEquals("4", TestHost.pref("current_uid"));
    }

    @Test
    public void loginWithPhoneAndPassword() {
        LoginActivity login = fill("13800000001", "12345678");
        // A successful login starts MainActivity with LoginSkip true, saves the phone and
        // password, and finishes the login screen.
        login.login(null);
        final Intent[] next = new Intent[1];
        assertTrue(TestHost.waitFor(() -> (next[0] = TestHost.next(login)) != null));
        assertEquals(MainActivity.class.getName(), cls(next[0]));
        assertTrue(next[0].getBooleanExtra("LoginSkip", false));
        assertEquals("13800000001", TestHost.pref("user_name"));
        assertEquals("12345678", TestHost.pref("user_password"));
        assertEquals("1", TestHost.pref("current_uid"));
        assertEquals("true", TestHost.pref("is_loged_in"));
        assertEquals("true", TestHost.pref("is_named"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginChecksFieldsAndShowsTheServersRefusal() {
        // Empty fields and then too-short values each set errors on both fields, and no activity
        // is started.
        LoginActivity login = fill("", "");
        login.login(null);
        assertEquals("手机号不能为空", ((EditText) login.findViewById(R.id.edt_txt_username)).getError().toString());
        assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.edt_txt_password)).getError().toString());
        login = fill("1380000", "1234567");
        login.login(null);
        assertEquals("手机号输入有误", ((EditText) login.findViewById(R.id.edt_txt_username)).getError().toString());
        assertEquals("密码长度至少为8位", ((EditText) login.findViewById(R.id.edt_txt_password)).getError().toString());
        assertNull(TestHost.next(login));

        final LoginActivity wrong = fill("13800000001", "87654321");
        wrong.login(null);
        // The server's refusal text is looked for anywhere in the window's view tree, since it is
        // polled for rather than read from a given view.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(wrong.getWindow().getDecorView()).contains("用户名或密码错误")));
        assertNull(TestHost.next(wrong));
    }

    @Test
    public void incompleteProfileOpensCompleteInfo() {
        // An incomplete profile routes to CompleteInfoActivity after current_uid has been saved.
        LoginActivity login = fill("13800000004", "12345678");
        login.login(null);
        final Intent[] next = new Intent[1];
        assertTrue(TestHost.waitFor(() -> (next[0] = TestHost.next(login)) != null));
        assertEquals(CompleteInfoActivity.class.getName(), cls(next[0]));
        assertEquals("4", TestHost.pref("current_uid"));
    }

    @Test
    public void guestModeEntersTheMainScreen() {
        LoginActivity login = TestHost.launch(LoginActivity.class, null);
        // Guest mode enters the main screen with is_loged_in and is_named "false" and current_uid
        // "0".
        login.enterNologin(null);
        assertEquals(MainActivity.class.getName(), cls(TestHost.next(login)));
        assertEquals("false", TestHost.pref("is_loged_in"));
        assertEquals("false", TestHost.pref("is_named"));
        assertEquals("0", TestHost.pref("current_uid"));
    }
}
