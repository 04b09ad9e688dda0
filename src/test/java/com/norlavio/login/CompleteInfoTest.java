/*
 * Walks through completing the profile of user 4 against the test server: validation messages
 * appear in a fixed order, and the submitted values are read back from that user's row in the
 * server's "users" table. The picker helpers always act on the latest shown dialog, so each must
 * be called while the intended dialog is the latest one. One test goes from the login screen
 * through submit and back to a second login; the others launch the screen directly with
 * current_uid set, covering pickers closed with Back and custom hospital and specialty entries,
 * including an unknown uid.
 */
package com.norlavio.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.ui.dialog.CustomInfoActivity;
import com.norlavio.ui.login.CompleteInfoActivity;
import com.norlavio.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LOGIN-8 to LOGIN-11: completing the profile of 13800000004 (hospital, specialties, custom entries, submit). */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoTest {

    /**
     * Runs before every test rather than once for the class.
     */
    @Before
    public void server() {
        TestHost.startServer();
    }

    /**
     * Linear scan of the "users" rows for id 4; null when no row has that id.
     */
    private static JSONObject doctor4() {
        for (Object o : StandInServer.rows("users")) if (((JSONObject) o).getIntValue("id") == 4) return (JSONObject) o;
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps row i of the list the latest dialog shows. */
    private static void tapRow(int listId, int row, int clickId) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        list.getAdapter().getView(row, null, list).findViewById(clickId).performClick();
    }

    /**
     * Returns "" when there is no dialog or the latest one is closed, so waitFor loops keep
     * polling instead of throwing.
     */
    private static String dialogTitle(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(id)).getText().toString() : "";
    }

    /** Opens a specialty picker by its label and taps the given rows. */
    private static void tick(CompleteInfoActivity info, int label, String title, int... rows) {
        // The title is polled because the picker dialog is only checked once its title matches;
        // rows are tapped but not saved.
        info.findViewById(label).performClick();
        assertTrue(TestHost.waitFor(() -> title.equals(dialogTitle(R.id.extitle))));
        for (int row : rows) tapRow(R.id.expertlist, row, R.id.itemlay);
    }

    /** Opens a specialty picker by its label, ticks the given rows and saves. */
    private static void pick(CompleteInfoActivity info, int label, String title, int... rows) {
        tick(info, label, title, rows);
        // The save button in the latest dialog commits the ticked rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.saveexpert).performClick();
    }

    @Test
    public void completeTheProfileAfterLogin() {
        LoginActivity login = TestHost.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edt_txt_username)).setText("13800000004");
        ((EditText) login.findViewById(R.id.edt_txt_password)).setText("12345678");
        // Logging in as user 4 leads to the profile screen, which is launched with the Intent the
        // login screen started.
        login.login(null);
        final Intent[] next = new Intent[1];
        assertTrue(TestHost.waitFor(() -> (next[0] = TestHost.next(login)) != null));
        CompleteInfoActivity info = TestHost.launch(CompleteInfoActivity.class, next[0]);

        // Validation order: empty name first, then a name rejected for its characters, then, with
        // a valid name, the hospital check.
        info.updatainfo(null);
        assertEquals("姓名不能为空", ((EditText) info.findViewById(R.id.info_name)).getError().toString());
        ((EditText) info.findViewById(R.id.info_name)).setText("Tom");
        info.updatainfo(null);
        assertEquals("姓名不可包含特殊字符", ((EditText) info.findViewById(R.id.info_name)).getError().toString());
        ((EditText) info.findViewById(R.id.info_name)).setText("赵强");
        info.updatainfo(null);
        assertEquals("请完善医院信息", ShadowToast.getTextOfLatestToast());

        // LOGIN-8: province -> city -> hospital
        info.findViewById(R.id.info_hospital).performClick();
        assertEquals("选择省份", dialogTitle(R.id.dialogtitle));
        tapRow(R.id.provincelist, 2, R.id.item); // 广东省
        assertEquals("选择城市", dialogTitle(R.id.dialogtitle));
        tapRow(R.id.provincelist, 1, R.id.item); // 深圳市
        assertTrue(TestHost.waitFor(() -> "选择医院".equals(dialogTitle(R.id.dialogtitle))));
        ListView hospitals = ShadowDialog.getLatestDialog().findViewById(R.id.provincelist);
        assertEquals(1, hospitals.getAdapter().getCount());
        tapRow(R.id.provincelist, 0, R.id.item);
        assertEquals("深圳市人民医院", text(info, R.id.info_hospital));
        // With the hospital set, the next missing field is the specialty.
        info.updatainfo(null);
        assertEquals("请完善擅长治疗", ShadowToast.getTextOfLatestToast());

        // LOGIN-9: the two pickers
        pick(info, R.id.goodat, "选择擅长治疗", 0, 1);
        assertEquals("已选择", text(info, R.id.goodat));
        info.updatainfo(null);
        assertEquals("请完善擅长病种", ShadowToast.getTextOfLatestToast());
        pick(info, R.id.diseasetype, "选择擅长病种", 2);
        assertEquals("已选择", text(info, R.id.diseasetype));

        // LOGIN-11: submit
        ((Spinner) info.findViewById(R.id.position)).setSelection(3);
        info.updatainfo(null);
        assertTrue(TestHost.waitFor(info::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        JSONObject d = doctor4();
        assertEquals("赵强", d.getString("name"));
        assertEquals(5, d.getIntValue("hospital"));
        assertEquals("主任医生", d.getString("position"));
        assertEquals("1,2,", d.getString("diseasecureids"));
        assertEquals("3,", d.getString("typeidsStr"));

        // the login screen logs in again, now with a complete profile
        shadowOf(login).receiveResult(next[0], Activity.RESULT_OK, null);
        assertTrue(TestHost.waitFor(() -> (next[0] = TestHost.next(login)) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void pickerClosedWithBackKeepsWhatWasSaved() {
        // Launched without the login Intent; current_uid alone tells the screen whose profile it
        // is.
        TestHost.pref("current_uid", "4");
        CompleteInfoActivity info = TestHost.launch(CompleteInfoActivity.class, null);
        ((EditText) info.findViewById(R.id.info_name)).setText("赵强");
        info.findViewById(R.id.info_hospital).performClick();
        tapRow(R.id.provincelist, 2, R.id.item);
        tapRow(R.id.provincelist, 1, R.id.item);
        assertTrue(TestHost.waitFor(() -> "选择医院".equals(dialogTitle(R.id.dialogtitle))));
        tapRow(R.id.provincelist, 0, R.id.item);
        pick(info, R.id.goodat, "选择擅长治疗", 0);
        pick(info, R.id.diseasetype, "选择擅长病种", 2);

        // one more specialty ticked, the disease type unticked, each picker left with Back
        tick(info, R.id.goodat, "选择擅长治疗", 1);
        ShadowDialog.getLatestDialog().onBackPressed();
        tick(info, R.id.diseasetype, "选择擅长病种", 2);
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals("已选择", text(info, R.id.diseasetype));
        info.updatainfo(null);
        assertTrue(TestHost.waitFor(info::isFinishing));
        assertEquals("1,", doctor4().getString("diseasecureids"));
        assertEquals("3,", doctor4().getString("typeidsStr"));
    }

    @Test
    public void customHospitalAndSpecialty() {
        // With current_uid 99 the server answers with the user-not-found toast, and the screen
        // stays open.
        TestHost.pref("current_uid", "99"); // an account the server no longer knows
        CompleteInfoActivity info = TestHost.launch(CompleteInfoActivity.class, null);
        ((EditText) info.findViewById(R.id.info_name)).setText("赵强");

        // The custom screen is launched by hand from the Intent the profile screen started; an
        // empty entry is refused with a toast, and its result is relayed back with receiveResult.
        info.toCustomInfo(info.findViewById(R.id.customhospital));
        Intent toHospital = TestHost.next(info);
        CustomInfoActivity custom = TestHost.launch(CustomInfoActivity.class, toHospital);
        assertEquals("自定义医院", text(custom, R.id.title));
        custom.saveInfo(null);
        assertEquals("请输入有效内容", ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.infoET)).setText("社区医院");
        custom.saveInfo(null);
        shadowOf(info).receiveResult(toHospital, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        assertEquals("社区医院", text(info, R.id.info_hospital));

        // The custom specialty request carries tag "goodat", and its result turns the label to the
        // custom-added text.
        info.toCustomInfo(info.findViewById(R.id.customgoodat));
        Intent toGoodat = TestHost.next(info);
        assertEquals("goodat", toGoodat.getStringExtra("tag"));
        custom = TestHost.launch(CustomInfoActivity.class, toGoodat);
        ((EditText) custom.findViewById(R.id.infoET)).setText("玫瑰痤疮");
        custom.saveInfo(null);
        shadowOf(info).receiveResult(toGoodat, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        assertEquals("已添加自定义", text(info, R.id.goodat));
        // nothing ticked in the list: the custom entry still counts
        pick(info, R.id.goodat, "选择擅长治疗");
        assertEquals("已添加自定义", text(info, R.id.goodat));
        // Row 0 of the disease picker becomes typeidsStr "1,".
        pick(info, R.id.diseasetype, "选择擅长病种", 0);

        info.updatainfo(null);
        assertTrue(TestHost.waitFor(() -> "用户不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(info.isFinishing());
        // Switching current_uid to 4 and submitting again succeeds, writing the custom hospital
        // into hospital2.
        TestHost.pref("current_uid", "4");
        info.updatainfo(null);
        assertTrue(TestHost.waitFor(info::isFinishing));
        JSONObject d = doctor4();
        assertEquals("社区医院", d.getString("hospital2"));
        assertEquals("玫瑰痤疮", d.getString("exdiseasecure"));
        assertEquals("", d.getString("diseasecureids"));
        assertEquals("1,", d.getString("typeidsStr"));
    }
}
