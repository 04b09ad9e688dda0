/*
 * Drives the personal-centre screens under Robolectric against a local server and checks both what
 * they show and what they write back. Each test builds the main screen for one phone number and
 * opens the centre through perCenter. It then acts on views and dialogs and compares screen text,
 * toasts and the first row of the server's users table. Changes made on the application's cached
 * Doctor are seen by opening the centre again, which is why perCenter is called repeatedly. Both
 * specialty lists share one untick, refuse, tick and save sequence through retick.
 */
package com.norlavio.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Doctor;
import com.norlavio.ui.me.IdentificateActivity;
import com.norlavio.ui.me.PerCenterActivity;
import com.norlavio.ui.me.RepareInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ME-1 personal centre, ME-2 avatar, ME-3 introduction, ME-4/ME-5 specialty lists. */
@RunWith(RobolectricTestRunner.class)
public class PerCenterTest {

    /**
     * Runs once, before any test in the class, so the server is up when the first screen sends a
     * request.
     */
    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void fresh() {
        // Runs before each test, because tests here change the users row (head, description,
        // specialty ids) while later tests still expect the seeded profile text.
        StandInServer.reset();
    }

    /**
     * Taps the centre entry on the main screen and returns the activity that the tap started.
     * Calling it again after a change yields a screen built from the changed data.
     */
    private static PerCenterActivity perCenter(MainActivity main) {
        MeHost.tap(main, "个人中心");
        return MeHost.follow(main, PerCenterActivity.class);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The logged-in doctor is expected to be row 0 of users; server-side fields are compared
     * through it.
     */
    private static JSONObject me() {
        return StandInServer.rows("users").getJSONObject(0);
    }

    @Test
    public void personalCentreShowsTheProfileAndTheVerificationState() {
        MainActivity main = MeHost.main("13800000001");
        PerCenterActivity pc = perCenter(main);
        assertEquals("张明", text(pc, R.id.per_name));
        assertEquals("主任医生", text(pc, R.id.per_position));
        assertEquals("北京市皮肤病医院", text(pc, R.id.per_hospital));
        assertEquals("从事皮肤科临床工作二十年，擅长痤疮、湿疹的诊治。", text(pc, R.id.per_desc));
        assertEquals("已认证", text(pc, R.id.nametag));

        // a doctor not (yet) verified: the badge follows namedflag; only "审核中" keeps the row closed
        TestHost.pref("is_named", false);
        // Edits the profile object held by the application; each following perCenter call opens a
        // new screen that reads it.
        Doctor doctor = PfkApplication.getInstance().getMyInfo();
        // An empty description must show the placeholder 暂无简介.
        doctor.setDescription("");
        doctor.setNamedflag(1);
        pc = perCenter(main);
        assertEquals("审核中", text(pc, R.id.nametag));
        assertEquals("暂无简介", text(pc, R.id.per_desc));
        assertFalse(pc.findViewById(R.id.identificatell).isClickable());
        doctor.setNamedflag(0);
        pc = perCenter(main);
        assertEquals("未认证", text(pc, R.id.nametag));
        doctor.setNamedflag(3);
        pc = perCenter(main);
        assertEquals("认证失败", text(pc, R.id.nametag));
        // With namedflag 3 the row takes clicks again, and follow is expected to find the
        // IdentificateActivity it started.
        pc.findViewById(R.id.identificatell).performClick();
        MeHost.follow(pc, IdentificateActivity.class);
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploadedAndSaved() {
        PerCenterActivity pc = perCenter(MeHost.main("13800000001"));
        pc.findViewById(R.id.avatar).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修改头像", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0);
        Intent pick = TestHost.next(pc);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the user backs out of the gallery: nothing is sent
        shadowOf(pc).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Lets half a second pass, so that a toast from any request started by the cancel would
        // already have appeared before the null check.
        TestHost.later(500);
        assertNull(ShadowToast.getLatestToast());

        byte[] png = MeHost.png();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Makes the activity's ContentResolver return the PNG bytes for this URI when it opens the
        // picked image.
        shadowOf(pc.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        shadowOf(pc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(((ImageView) pc.findViewById(R.id.avatar)).getDrawable());
        // The upload completes asynchronously, so the final toast is polled for; 图片上传成功 must also
        // have been shown along the way.
        assertTrue(TestHost.waitFor(() -> "头像更改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ShadowToast.showedToast("图片上传成功"));
        String head = me().getString("head");
        assertEquals(head, PfkApplication.getInstance().getMyInfo().getHead());
        // The stored head must name a non-empty file on the server; head doubles as the failure
        // message.
        assertTrue(head, StandInServer.file(head) != null && StandInServer.file(head).length > 0);
    }

    @Test
    public void introductionIsEditedAndBlankRefused() {
        MainActivity main = MeHost.main("13800000001");
        PerCenterActivity pc = perCenter(main);
        pc.findViewById(R.id.descll).performClick();
        RepareInfoActivity edit = MeHost.follow(pc, RepareInfoActivity.class);
        EditText desc = edit.findViewById(R.id.descET);
        assertEquals("从事皮肤科临床工作二十年，擅长痤疮、湿疹的诊治。", desc.getText().toString());

        desc.setText("   ");
        // The click handler is called directly with a null view.
        edit.saveAlter(null);
        assertEquals("请输入有效内容", ShadowToast.getTextOfLatestToast());

        desc.setText("专注儿童皮肤病。");
        edit.saveAlter(null);
        assertTrue(TestHost.waitFor(() -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(edit.isFinishing());
        // Polls until the most recently created dialog has been dismissed.
        assertTrue(TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("专注儿童皮肤病。", me().getString("description"));
        assertEquals("专注儿童皮肤病。", text(perCenter(main), R.id.per_desc));
    }

    /** Unticks what is ticked, refused with the message, then ticks the one id and saves. */
    private static void retick(RepareInfoActivity edit, String refusal, int id) {
        ListView list = edit.findViewById(R.id.expertlistview);
        // populateItems lays out the adapter's rows as child views; without it getChildAt has
        // nothing to return.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox cb = list.getChildAt(i).findViewById(R.id.mcb);
            // Clicking the row, not the CheckBox, toggles it, so each ticked row is clicked once
            // and none stay ticked.
            if (cb.isChecked()) list.getChildAt(i).performClick();
        }
        edit.saveAlter(null);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // id is 1-based: retick(edit, ..., 5) clicks child 4, and the server then stores "5,".
        list.getChildAt(id - 1).performClick();
        edit.saveAlter(null);
        assertTrue(TestHost.waitFor(() -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void bothSpecialtyListsAreEdited() {
        PerCenterActivity pc = perCenter(MeHost.main("13800000001"));
        pc.findViewById(R.id.goodatll).performClick();
        RepareInfoActivity edit = MeHost.follow(pc, RepareInfoActivity.class);
        assertEquals(5, ((ListView) edit.findViewById(R.id.expertlistview)).getCount());
        retick(edit, "请选择擅长治疗", 5);
        assertEquals("5,", me().getString("diseasecureids"));
        assertEquals(Arrays.asList("5"), PfkApplication.getInstance().getMygoodat());

        pc.findViewById(R.id.diseasetypell).performClick();
        edit = MeHost.follow(pc, RepareInfoActivity.class);
        assertEquals(6, ((ListView) edit.findViewById(R.id.expertlistview)).getCount());
        retick(edit, "请选择擅长病种", 3);
        assertEquals("3,", me().getString("typeidsStr"));
        assertEquals(Arrays.asList("3"), PfkApplication.getInstance().getMydeseasetype());
    }
}
