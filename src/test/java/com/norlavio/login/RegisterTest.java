/*
 * Drives the registration, password recovery and terms screens under Robolectric against the
 * StandInServer that TestHost.startServer brings up before each test. Each test launches an
 * activity with TestHost.launch, types into its EditText fields through edit, calls the screen's
 * click handler directly, and then either reads field errors at once or waits with
 * TestHost.waitFor for the server's answer. SMS codes are read back with StandInServer.lastCode,
 * and saved accounts are read from the server's users rows through user, so the assertions cover
 * both what the screen shows and what the server stored. TestHost.next returns the intent a screen
 * started, and the following screen is launched with that intent.
 */
package com.norlavio.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.ui.login.ClauseActivity;
import com.norlavio.ui.login.CompleteInfoActivity;
import com.norlavio.ui.login.FindPswActivity;
import com.norlavio.ui.login.LoginActivity;
import com.norlavio.ui.login.RegisterActivity;
import com.norlavio.ui.login.ResetPswActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LOGIN-5 to LOGIN-7 and LOGIN-12: registration with the SMS code, password recovery, the terms pages. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void server() {
        // Runs before every test, so each test talks to a started server whose seed rows include
        // the already registered phone 13800000002 used below.
        TestHost.startServer();
    }

    private static EditText edit(Activity a, int id, String text) {
        // The generic findViewById casts to EditText at this assignment, so the id must name an
        // EditText.
        EditText e = a.findViewById(id);
        // Replaces any earlier text, so a field can be retyped between submits.
        e.setText(text);
        return e;
    }

    private static String error(Activity a, int id) {
        // Reads the error the screen set with setError on the field.
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Gives a plain String for comparison with literals, and null when the field has no error,
        // which is how a cleared error is detected.
        return e == null ? null : e.toString();
    }

    private static JSONObject user(String phone) {
        // Linear scan of the server's users rows that returns the first row whose phone equals the
        // argument.
        for (Object o : StandInServer.rows("users")) {
            if (phone.equals(((JSONObject) o).getString("phone"))) return (JSONObject) o;
        }
        // Null when no row matches, so callers that chain getString on the result throw
        // NullPointerException if the account was never saved.
        return null;
    }

    /** Asks for the SMS code and types it in once the screen holds the server's answer. */
    private static void smsCode(Activity a, Runnable submit) {
        // The verify button makes the server issue a code. lastCode stays null until then, which
        // is why the next line waits.
        a.findViewById(R.id.verifybtn).performClick();
        assertTrue(TestHost.waitFor(() -> StandInServer.lastCode("13900000009") != null));
        // The phone is fixed to 13900000009, so this helper only fits tests that typed that number
        // into register_phone.
        edit(a, R.id.register_varify, StandInServer.lastCode("13900000009"));
        // submit runs inside the condition, so it may run several times: each failed check
        // resubmits, and the wait ends once register_varify has no error. A submit accepted on its
        // first run ends the wait at once.
        assertTrue(TestHost.waitFor(() -> {
            submit.run();
            return error(a, R.id.register_varify) == null;
        }));
    }

    @Test
    public void registerThenCompleteTheProfile() {
        // Registration is reached from the login screen so that the request intent can later be
        // handed back to that same login instance through receiveResult.
        LoginActivity login = TestHost.launch(LoginActivity.class, null);
        login.toRegister(null);
        Intent toRegister = TestHost.next(login);
        RegisterActivity reg = TestHost.launch(RegisterActivity.class, toRegister);
        assertEquals("医生注册", ((TextView) reg.findViewById(R.id.title)).getText().toString());
        edit(reg, R.id.register_phone, "13900000009");
        edit(reg, R.id.register_psw, "abcdefgh");
        smsCode(reg, () -> reg.register(null));
        // Success finishes the register screen. The toast, the RESULT_OK code, the stored password
        // and the saved user_name preference are checked only after that.
        assertTrue(TestHost.waitFor(reg::isFinishing));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // The server row holds the password exactly as typed, so it compares equal to the plain
        // text.
        assertEquals("abcdefgh", user("13900000009").getString("password"));
        assertEquals("13900000009", TestHost.pref("user_name"));

        // back on the login screen the new account logs in, and its empty profile is to be completed
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
        // One-element array, because a lambda can only capture effectively final locals but has to
        // hand back the intent it found.
        final Intent[] next = new Intent[1];
        // After RESULT_OK the login screen logs the new account in by itself. What it starts is
        // CompleteInfoActivity, and current_uid must then hold the id the server gave the new row.
        assertTrue(TestHost.waitFor(() -> (next[0] = TestHost.next(login)) != null));
        assertEquals(CompleteInfoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(user("13900000009").getString("id"), TestHost.pref("current_uid"));
    }

    @Test
    public void registerChecksItsFields() {
        // A null intent is enough here, because these checks do not depend on how the screen was
        // reached.
        RegisterActivity reg = TestHost.launch(RegisterActivity.class, null);
        // With every field empty, one submit sets an error on all three fields, not just on the
        // first empty one.
        reg.register(null);
        assertEquals("手机号不能为空", error(reg, R.id.register_phone));
        assertEquals("密码不能为空", error(reg, R.id.register_psw));
        assertEquals("验证码不能为空", error(reg, R.id.register_varify));
        edit(reg, R.id.register_phone, "1390000");
        // A seven-digit number is refused by the verify button itself, before any code is
        // requested.
        reg.findViewById(R.id.verifybtn).performClick();
        assertEquals("手机号输入有误", error(reg, R.id.register_phone));
        edit(reg, R.id.register_phone, "13900000009");
        edit(reg, R.id.register_psw, "abc");
        reg.findViewById(R.id.verifybtn).performClick();
        assertTrue(TestHost.waitFor(() -> StandInServer.lastCode("13900000009") != null));
        edit(reg, R.id.register_varify, "000000");
        // A short password together with a wrong code: one submit reports both the length rule on
        // register_psw and the code error on register_varify.
        reg.register(null);
        assertEquals("密码长度至少为8位", error(reg, R.id.register_psw));
        assertEquals("验证码过期或错误", error(reg, R.id.register_varify));
        // the box that enables the button is the consent to the terms
        CheckBox consent = reg.findViewById(R.id.accessCB);
        // Unchecking the consent box disables registerBtn. It is checked again before the
        // duplicate-phone case, so that the button works there.
        consent.setChecked(false);
        assertTrue(!reg.findViewById(R.id.registerBtn).isEnabled());
        // an already registered phone is refused by the server
        consent.setChecked(true);
        edit(reg, R.id.register_psw, "abcdefgh");
        // 13800000002 is a seed account, so the server refuses it even though the code it issued
        // is entered correctly.
        edit(reg, R.id.register_phone, "13800000002");
        reg.findViewById(R.id.verifybtn).performClick();
        assertTrue(TestHost.waitFor(() -> StandInServer.lastCode("13800000002") != null));
        edit(reg, R.id.register_varify, StandInServer.lastCode("13800000002"));
        // Resubmits on each check, as smsCode does, until the latest toast is the refusal for an
        // already registered phone.
        assertTrue(TestHost.waitFor(() -> {
            reg.register(null);
            return "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
        }));
    }

    @Test
    public void recoverThePassword() {
        LoginActivity login = TestHost.launch(LoginActivity.class, null);
        // toFindPsw starts the recovery screen, which is launched from the intent the login screen
        // produced.
        login.toFindPsw(null);
        FindPswActivity find = TestHost.launch(FindPswActivity.class, TestHost.next(login));
        // An empty submit marks both the phone field and the code field.
        find.toResetPsw(null);
        assertEquals("手机号不能为空", error(find, R.id.register_phone));
        assertEquals("验证码不能为空", error(find, R.id.register_varify));
        edit(find, R.id.register_phone, "13800000002");
        find.findViewById(R.id.verifybtn).performClick();
        assertTrue(TestHost.waitFor(() -> StandInServer.lastCode("13800000002") != null));
        edit(find, R.id.register_varify, "000000");
        // A wrong code is refused with an error on the code field, and no screen starts.
        find.toResetPsw(null);
        assertEquals("验证码填写错误", error(find, R.id.register_varify));
        edit(find, R.id.register_varify, StandInServer.lastCode("13800000002"));
        final Intent[] next = new Intent[1];
        // Retried until toResetPsw starts the reset screen. The intent carries the phone, which
        // tells ResetPswActivity whose password to change.
        assertTrue(TestHost.waitFor(() -> {
            find.toResetPsw(null);
            return (next[0] = TestHost.next(find)) != null;
        }));
        assertEquals("13800000002", next[0].getStringExtra("phone"));

        ResetPswActivity reset = TestHost.launch(ResetPswActivity.class, next[0]);
        // With both fields empty, each password field gets its own error.
        reset.savePsw(null);
        assertEquals("密码不能为空", error(reset, R.id.new_psw));
        assertEquals("重复密码不能为空", error(reset, R.id.new_psw_confirm));
        edit(reset, R.id.new_psw, "newpass1");
        edit(reset, R.id.new_psw_confirm, "newpass2");
        // A mismatch is reported on the confirm field only.
        reset.savePsw(null);
        assertEquals("两次密码输入不一致", error(reset, R.id.new_psw_confirm));
        edit(reset, R.id.new_psw_confirm, "newpass1");
        // A saved password is planted first, so that the check after the reset can show it was
        // cleared to an empty string.
        TestHost.pref("user_password", "12345678");
        reset.savePsw(null);
        // The server row changes before the screen moves on, so the test waits for the new
        // password before it looks for the login intent.
        assertTrue(TestHost.waitFor(() -> "newpass1".equals(user("13800000002").getString("password"))));
        final Intent[] toLogin = new Intent[1];
        assertTrue(TestHost.waitFor(() -> (toLogin[0] = TestHost.next(reset)) != null));
        assertEquals(LoginActivity.class.getName(), toLogin[0].getComponent().getClassName());
        assertEquals("重设密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", TestHost.pref("user_password"));
        // The recovery screen is finishing as well, along with the reset screen that led to login.
        assertTrue(find.isFinishing());

        // the code is used up: the server's refusal is shown
        ResetPswActivity again = TestHost.launch(ResetPswActivity.class, next[0]);
        // Relaunching with the same intent resends the code the first reset already used. The
        // server's refusal shows as a toast, and no screen starts.
        edit(again, R.id.new_psw, "newpass3");
        edit(again, R.id.new_psw_confirm, "newpass3");
        again.savePsw(null);
        assertTrue(TestHost.waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertNull(TestHost.next(again));
    }

    @Test
    public void termsOpenFromRegistration() {
        RegisterActivity reg = TestHost.launch(RegisterActivity.class, null);
        // mtext holds the consent sentence. Its first ClickableSpan is invoked directly with
        // onClick, which starts the terms screen launched on the next line.
        TextView text = reg.findViewById(R.id.mtext);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        ClauseActivity clause = TestHost.launch(ClauseActivity.class, TestHost.next(reg));
        assertEquals("相关条款", ((TextView) clause.findViewById(R.id.title)).getText().toString());
        // There are two WebViews. webView1 loads the doctor service terms and webView2 the user
        // property terms. Only the path suffixes are checked, so the host part may be anything.
        WebView service = clause.findViewById(R.id.webView1), property = clause.findViewById(R.id.webView2);
        assertTrue(shadowOf(service).getLastLoadedUrl().endsWith("/Clause/index/type/doctor/tag/service.html"));
        assertTrue(shadowOf(property).getLastLoadedUrl().endsWith("/Clause/index/type/user/tag/property.html"));
        // The progress bar is visible until a load reports progress 100. Driving only the service
        // view's chrome client to 100 is enough to hide it.
        assertEquals(View.VISIBLE, clause.findViewById(R.id.mprogressbar).getVisibility());
        shadowOf(service).getWebChromeClient().onProgressChanged(service, 100);
        assertEquals(View.GONE, clause.findViewById(R.id.mprogressbar).getVisibility());
    }
}
