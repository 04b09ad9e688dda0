/*
 * Tests the settings screen's password change, logout, help and contact pages and version line,
 * plus the feedback screen. Each test opens its screen from the main screen for one phone number
 * and calls click handlers directly with a null view. It then checks field errors, toasts,
 * preferences, the chat and push client state, and the server's users and feedback rows. Password
 * checks go through save, which fills all three fields, saves, and returns their error texts
 * joined into one string.
 */
package com.norlavio.me;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.ui.login.LoginActivity;
import com.norlavio.ui.me.AlterPswActivity;
import com.norlavio.ui.me.FeedBackActivity;
import com.norlavio.ui.me.HelpDetailsActivity;
import com.norlavio.ui.me.SetAndHelpActivity;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ME-10 password, ME-11 logout, ME-12 help/contact, ME-13 version, ME-14 feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void fresh() {
        // Runs before each test, because the password test changes the stored password and the
        // feedback test expects the feedback table to start empty.
        StandInServer.reset();
    }

    private static SetAndHelpActivity settings(MainActivity main) {
        MeHost.tap(main, "设置与帮助");
        return MeHost.follow(main, SetAndHelpActivity.class);
    }

    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    /** Fills the three fields, saves, and returns the errors the fields then show. */
    private static String save(AlterPswActivity screen, String old, String pwd, String confirm) {
        // ids and values are paired by index: ids[i] receives values[i].
        int[] ids = {R.id.old_psw, R.id.new_psw, R.id.new_psw_confirm};
        String[] values = {old, pwd, confirm};
        for (int i = 0; i < 3; i++) ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        screen.savePsw(null);
        StringBuilder errors = new StringBuilder();
        // getError() is null for a field without an error, and StringBuilder.append writes that as
        // "null". A clean field therefore reads null|, as in "null|null|两次密码输入不一致|".
        for (int id : ids) errors.append(((EditText) screen.findViewById(id)).getError()).append('|');
        return errors.toString();
    }

    @Test
    public void passwordIsChangedAfterTheScreensOwnChecks() {
        SetAndHelpActivity settings = settings(MeHost.main("13800000001"));
        settings.toAlterPsw(null);
        AlterPswActivity screen = MeHost.follow(settings, AlterPswActivity.class);
        // Blank input flags the first two fields only. Short values give length errors. Valid
        // lengths with a differing confirmation flag only the third field. None of these reaches
        // the server, so no toast appears.
        assertEquals("请输入原密码|新密码不能为空|null|", save(screen, "", "", ""));
        assertEquals("原密码长度至少为8位|新密码长度至少为8位|null|", save(screen, "1234", "abc", "abc"));
        assertEquals("null|null|两次密码输入不一致|", save(screen, "12345678", "abcdefgh", "abcdefgx"));
        assertNull(ShadowToast.getLatestToast());

        // Valid input with the wrong old password is sent to the server, which refuses with 原密码错误
        // and keeps the seeded 12345678.
        assertEquals("null|null|null|", save(screen, "87654321", "abcdefgh", "abcdefgh"));
        assertTrue(TestHost.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("12345678", StandInServer.rows("users").getJSONObject(0).getString("password"));

        // The right old password changes the stored one. The saved password preference is cleared,
        // and the screen hands over to LoginActivity.
        save(screen, "12345678", "abcdefgh", "abcdefgh");
        assertTrue(TestHost.waitFor(() -> "密码修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("abcdefgh", StandInServer.rows("users").getJSONObject(0).getString("password"));
        assertEquals("", TestHost.pref("user_password"));
        assertTrue(screen.isFinishing());
        MeHost.follow(screen, LoginActivity.class);
    }

    @Test
    public void logoutAsksFirstThenEndsBothSessions() {
        SetAndHelpActivity settings = settings(MeHost.main("13800000001"));
        settings.logout(null);
        // The cast is to the support-library AlertDialog imported above, so the screen must build
        // that type.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出后您将无法继续收到系统的推送消息，是否确认退出?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal run before isShowing is checked.
        TestHost.later(100);
        assertFalse(dialog.isShowing());
        assertEquals("doctor_1", EMChatManager.getInstance().getCurrentUser());
        assertEquals("true", TestHost.pref("is_loged_in"));

        settings.logout(null);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously, so finishing is polled before the state checks.
        assertTrue(TestHost.waitFor(() -> settings.isFinishing()));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertFalse(PushAgent.getInstance(settings).isEnabled());
        assertEquals("", TestHost.pref("user_password"));
        assertEquals("0", TestHost.pref("current_uid"));
        assertEquals("false", TestHost.pref("is_loged_in"));
        assertEquals("false", TestHost.pref("is_named"));
        MeHost.follow(settings, LoginActivity.class);
    }

    @Test
    public void helpContactAndVersion() throws Exception {
        SetAndHelpActivity settings = settings(MeHost.main("13800000001"));
        String versionName = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        assertTrue("the manifest gives no android:versionName", versionName != null && !versionName.isEmpty());
        assertEquals("version:" + versionName, ((TextView) settings.findViewById(R.id.versionstr)).getText().toString());

        settings.findViewById(R.id.to_help).performClick();
        HelpDetailsActivity help = MeHost.follow(settings, HelpDetailsActivity.class);
        assertEquals(help.getString(R.string.help), title(help));
        assertEquals(View.VISIBLE, help.findViewById(R.id.help_lay).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.contact_us_lay).getVisibility());

        settings.findViewById(R.id.to_contact_us).performClick();
        HelpDetailsActivity contact = MeHost.follow(settings, HelpDetailsActivity.class);
        assertEquals(contact.getString(R.string.contact_us), title(contact));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.contact_us_lay).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.help_lay).getVisibility());
    }

    @Test
    public void feedbackIsSentAndBlankRefused() {
        MainActivity main = MeHost.main("13800000001");
        MeHost.tap(main, "意见反馈");
        FeedBackActivity feedback = MeHost.follow(main, FeedBackActivity.class);
        EditText text = feedback.findViewById(R.id.feedbackET);
        text.setText("  ");
        feedback.upAdvice(null);
        assertEquals("请填写有效内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.rows("feedback").size());

        text.setText("希望增加夜间模式。");
        feedback.upAdvice(null);
        assertTrue(TestHost.waitFor(() -> "提交成功，感谢您的参与".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(feedback.isFinishing());
        com.alibaba.fastjson.JSONObject row = StandInServer.rows("feedback").getJSONObject(0);
        assertEquals("希望增加夜间模式。", row.getString("content"));
        assertEquals(1, row.getIntValue("uid"));
        assertEquals(1, row.getIntValue("type"));
        assertEquals(1, row.getIntValue("client"));
    }
}
