package com.norlavio.tips;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.com.norlavio.fragment.tips.FragmentMyCaseDemo;
import com.norlavio.ui.tips.CaseDemoActivity;
import com.norlavio.ui.tips.MyCaseDemoActivity;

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
import static org.junit.Assert.assertTrue;

/** My own cases: the list, create, edit with photos, share publicly, stop sharing, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyCaseTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void seed() {
        // Without this reset, a case created or deleted by an earlier test would shift the ids and
        // counts that later tests assert.
        StandInServer.reset();
    }

    /** The case screen from the 锦囊 tab, on its 我的病例 page once that lists the text. */
    static ListView myCases(CaseDemoActivity[] host, String text) {
        // Uses the default login that Tips.enter also uses, the doctor shown as 张明 in the rows.
        return myCases("13800000001", host, text);
    }

    static ListView myCases(String user, CaseDemoActivity[] host, String text) {
        // The screen is written into host[0] so callers can reach it for started intents and the
        // action button while only the list is returned.
        CaseDemoActivity a = host[0] = Tips.enter(user, "病例", CaseDemoActivity.class);
        ((TabLayout) a.findViewById(R.id.mtablay)).getTabAt(1).select();
        View page = Tips.page(a, FragmentMyCaseDemo.class);
        // The page fills from the server after it appears, so the list is returned only once the
        // given text shows; callers can read rows at once.
        TestHost.waitFor(() -> TestHost.texts(page).contains(text));
        return (ListView) page.findViewById(R.id.mlistview);
    }

    static JSONObject kase(int id) {
        // Linear search of the seeded table by id; it gives null when no row has that id, which
        // deleteCase relies on.
        return StandInServer.rows("medicalcase").stream().map(c -> (JSONObject) c).filter(c -> c.getIntValue("id") == id).findFirst().orElse(null);
    }

    static void set(MyCaseDemoActivity m, int id, String text) {
        ((EditText) m.findViewById(id)).setText(text);
    }

    /** Taps a button of a row of my cases. */
    static void tap(ListView list, int row, int button) {
        // Builds a fresh row view from the adapter, not the one on screen, so the click reaches
        // the listener the adapter sets on that button; row is the adapter position.
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
    }

    static AlertDialog dialog(String message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the message first makes a wrong dialog fail here, before any of its buttons is
        // pressed.
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    static String toastAfter(Runnable action) {
        // Clearing old toasts keeps a toast from an earlier step from ending the wait at once.
        ShadowToast.reset();
        action.run();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** TIPS-17, 18: my cases with their share state; a new case needs a title, is saved and joins the list. */
    @Test
    public void listAndCreate() {
        // One-element array so myCases can hand back the screen along with the list.
        CaseDemoActivity[] host = new CaseDemoActivity[1];
        ListView mine = myCases(host, "寻常型银屑病治疗观察");
        String rows = Tips.texts(mine);
        // Each row is one line of its texts joined by blanks; " 共享 " marks an unshared case's
        // button and " 已共享 " a shared one, and no case containing 痤疮 may be listed.
        assertTrue(rows, rows.startsWith("寻常型银屑病治疗观察 张明 ") && rows.contains(" 共享 ") && rows.contains("慢性手部湿疹一例 张明 ")
                && rows.contains(" 已共享 ") && !rows.contains("痤疮"));
        Tips.click(mine, 0);
        Intent edit = TestHost.next(host[0]);
        assertEquals("edit", edit.getStringExtra("tag"));
        // Row 0 is case 3, passed as the string "3" with tag "edit".
        assertEquals("3", edit.getStringExtra("id"));

        host[0].findViewById(R.id.actionbtn).performClick();
        // Robolectric only records the started intent, so the test launches the screen from it.
        MyCaseDemoActivity m = TestHost.launch(MyCaseDemoActivity.class, TestHost.next(host[0]));
        assertEquals("新建病例", ((TextView) m.findViewById(R.id.title)).getText().toString());
        // saveDemo is called directly with a null view; with the title still empty it must refuse.
        assertEquals("请填写病例标题", toastAfter(() -> m.saveDemo(null)));
        set(m, R.id.demotitle, "头皮脂溢性皮炎一例");
        set(m, R.id.patient_sex, "男");
        set(m, R.id.patient_age, "28");
        set(m, R.id.definite, "脂溢性皮炎");
        ((Spinner) m.findViewById(R.id.casetype)).setSelection(1);
        // Gives the spinner selection half a second to take effect before save reads the form.
        Tips.settle();
        assertEquals("上传成功", toastAfter(() -> m.saveDemo(null)));
        assertTrue(m.isFinishing());
        // The seed holds three cases, so the new one gets id 4.
        JSONObject added = kase(4);
        assertEquals("头皮脂溢性皮炎一例", added.getString("title"));
        assertEquals(1, added.getIntValue("doctorid"));
        assertEquals("张明", added.getString("doctorname"));
        assertEquals(28, added.getIntValue("patientage"));
        // Spinner position 1 is stored as experttype 2.
        assertEquals(2, added.getIntValue("experttype"));
        assertEquals(0, added.getIntValue("caseshare"));
        // The host's list refreshes by itself; waitTexts polls at most every 300 ms.
        assertTrue(Tips.waitTexts(mine, t -> t.startsWith("头皮脂溢性皮炎一例 张明 ")));
    }

    /** TIPS-17, 18: a doctor without cases is told how to create one; the first case then shows in the list. */
    @Test
    public void firstCase() {
        CaseDemoActivity[] host = new CaseDemoActivity[1];
        // This user has no cases, so the page is ready once the empty hint shows.
        ListView mine = myCases("13800000003", host, "您尚未创建过病例，点击右上角加号创建新的病例");
        host[0].findViewById(R.id.actionbtn).performClick();
        MyCaseDemoActivity m = TestHost.launch(MyCaseDemoActivity.class, TestHost.next(host[0]));
        set(m, R.id.demotitle, "黄褐斑一例");
        assertEquals("上传成功", toastAfter(() -> m.saveDemo(null)));
        assertTrue(Tips.waitTexts(mine, t -> t.startsWith("黄褐斑一例 王芳 ")));
        // Checks the whole window, not just the list, so a hint left in another view fails too.
        assertFalse(TestHost.texts(host[0].getWindow().getDecorView()).contains("您尚未创建过病例"));
    }

    /** TIPS-19, 23: the form comes filled in; a photo removed, another attached; no title is refused; the edit is saved. */
    @Test
    public void editWithPhotos() {
        CaseDemoActivity[] host = new CaseDemoActivity[1];
        Tips.click(myCases(host, "寻常型银屑病治疗观察"), 0);
        MyCaseDemoActivity m = TestHost.launch(MyCaseDemoActivity.class, TestHost.next(host[0]));
        assertEquals("编辑病例", ((TextView) m.findViewById(R.id.title)).getText().toString());
        EditText title = m.findViewById(R.id.demotitle);
        // The form is filled from the server after launch; reading it earlier would see empty
        // fields.
        TestHost.waitFor(() -> title.getText().length() > 0);
        assertEquals("寻常型银屑病治疗观察", title.getText().toString());
        assertEquals("外用卤米松乳膏联合窄谱中波紫外线。", ((EditText) m.findViewById(R.id.cureplan)).getText().toString());
        assertEquals(2, ((Spinner) m.findViewById(R.id.casetype)).getSelectedItemPosition());

        GridView pics = m.findViewById(R.id.picGV);
        assertEquals(2, pics.getAdapter().getCount());
        // Deleting photo 0 of two leaves 1; picking into the placeholder now at position 0 brings
        // the count back to 2.
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.delete_img).performClick();
        assertEquals(1, pics.getAdapter().getCount());
        String toast = toastAfter(() -> Tips.pickPicture(m, pics.getAdapter().getView(0, null, pics).findViewById(R.id.up_img)));
        assertEquals("图片上传成功", toast);
        assertEquals(2, pics.getAdapter().getCount());

        // A title of one blank is refused like an empty one.
        title.setText(" ");
        assertEquals("请填写病例标题", toastAfter(() -> m.saveDemo(null)));
        title.setText("寻常型银屑病治疗观察（随访）");
        assertEquals("上传成功", toastAfter(() -> m.saveDemo(null)));
        JSONObject saved = kase(3);
        assertEquals("寻常型银屑病治疗观察（随访）", saved.getString("title"));
        assertTrue(saved.getString("beforeimg1").startsWith("upload/"));
        // The uploaded picture's path must point at a file the server actually stored.
        assertTrue(StandInServer.file(saved.getString("beforeimg1")) != null);
        assertEquals(0, saved.getIntValue("caseshare"));
        // Editing overwrites case 3 instead of adding a row.
        assertEquals(3, StandInServer.rows("medicalcase").size());
    }

    /** TIPS-19: 保存 tapped while the case is still on its way saves nothing over it; the case then fills the form. */
    @Test
    public void saveBeforeTheCaseCame() {
        MyCaseDemoActivity[] m = new MyCaseDemoActivity[1];
        // The server holds back its answers while this runs, so saveDemo runs before case 3 has
        // arrived.
        Tips.answeredAfter(() -> {
            m[0] = TestHost.launch(MyCaseDemoActivity.class, new Intent(TestHost.app(), MyCaseDemoActivity.class)
                    .putExtra("id", "3").putExtra("tag", "edit").putExtra("refname", "寻常型银屑病治疗观察"));
            set(m[0], R.id.demotitle, "银屑病");
            m[0].saveDemo(null);
        });
        // The loaded case overwrote the typed title, and the early save neither finished the
        // screen nor changed the server.
        assertEquals("寻常型银屑病治疗观察", ((EditText) m[0].findViewById(R.id.demotitle)).getText().toString());
        assertFalse(m[0].isFinishing());
        assertEquals("寻常型银屑病治疗观察", kase(3).getString("title"));
        assertEquals("躯干红斑鳞屑五年。", kase(3).getString("patientreport"));
    }

    /** TIPS-20, 21: sharing needs the clinical fields, then shares; stopping a share asks first, 取消 keeps it. */
    @Test
    public void shareAndStopSharing() {
        CaseDemoActivity[] host = new CaseDemoActivity[1];
        ListView mine = myCases(host, "寻常型银屑病治疗观察");
        // Row 0 is unshared, so its share button opens the form in share mode instead of a dialog.
        tap(mine, 0, R.id.sharebtn);
        Intent share = TestHost.next(host[0]);
        assertEquals("share", share.getStringExtra("tag"));
        MyCaseDemoActivity m = TestHost.launch(MyCaseDemoActivity.class, share);
        assertEquals("共享", ((TextView) m.findViewById(R.id.savebtn)).getText().toString());
        EditText plan = m.findViewById(R.id.cureplan);
        TestHost.waitFor(() -> plan.getText().length() > 0);
        plan.setText("");
        // Sharing also needs the cure plan, which a plain edit does not check.
        assertEquals("请填写治疗方案", toastAfter(() -> m.saveDemo(null)));
        plan.setText("外用卤米松乳膏。");
        assertEquals("上传成功", toastAfter(() -> m.saveDemo(null)));
        assertEquals(1, kase(3).getIntValue("caseshare"));
        // Once shared, row 0 no longer shows the " 共享 " button label.
        assertTrue(Tips.waitTexts(mine, t -> !t.contains(" 共享 ")));

        // Row 1 is case 2, seeded as shared, so its share button asks before stopping.
        tap(mine, 1, R.id.sharebtn);
        dialog("确定取消此条病例的共享？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives a wrongly sent request time to reach the server before caseshare is checked.
        Tips.settle();
        assertEquals(1, kase(2).getIntValue("caseshare"));
        // The first dialog was dismissed, so tapping again opens a new one.
        tap(mine, 1, R.id.sharebtn);
        String toast = toastAfter(() -> dialog("确定取消此条病例的共享？").getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("取消共享成功", toast);
        assertEquals(0, kase(2).getIntValue("caseshare"));
        // One line per row; row 1 shows " 共享 " again after the share is stopped.
        assertTrue(Tips.texts(mine).split("\n")[1].contains(" 共享 "));
    }

    /** TIPS-22: deleting a case asks first, then removes it here and on the server. */
    @Test
    public void deleteCase() {
        CaseDemoActivity[] host = new CaseDemoActivity[1];
        ListView mine = myCases(host, "寻常型银屑病治疗观察");
        tap(mine, 0, R.id.deletebtn);
        String toast = toastAfter(() -> dialog("确定删除此条病例？").getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("病例删除成功", toast);
        assertFalse(Tips.texts(mine).contains("银屑病"));
        assertEquals(null, kase(3));
        // Three seeded rows minus the deleted one leave two.
        assertEquals(2, StandInServer.rows("medicalcase").size());
    }
}
