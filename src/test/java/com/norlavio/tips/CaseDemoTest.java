package com.norlavio.tips;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.com.norlavio.fragment.tips.FragmentCaseDemo;
import com.norlavio.ui.clinic.CaseDemoDetailActivity;
import com.norlavio.ui.dialog.ImageGroups;
import com.norlavio.ui.tips.CaseDemoActivity;
import com.norlavio.widget.RefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Set;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared clinical cases: the list by type, a case read, liked, commented with pictures and shared. */
@RunWith(RobolectricTestRunner.class)
public class CaseDemoTest {

    @BeforeClass
    public static void server() {
        // Started once for the whole class; each test then talks to it.
        TestHost.startServer();
    }

    @Before
    public void seed() {
        // Reset before every test, so inserted cases, likes and comments from one test never show
        // up in another.
        StandInServer.reset();
    }

    static CaseDemoDetailActivity open(String id, String title) {
        return TestHost.launch(CaseDemoDetailActivity.class, new Intent(TestHost.app(), CaseDemoDetailActivity.class)
                .putExtra("id", id).putExtra("refname", title));
    }

    /** The case header of the detail screen, once the case has come. */
    static View header(CaseDemoDetailActivity d) {
        // The header is the first row of the detail list. Its fields fill in later, so the wait
        // holds until the case name has text.
        View header = Tips.rows(d.findViewById(R.id.casedetails_listview)).get(0);
        TestHost.waitFor(() -> ((TextView) header.findViewById(R.id.demo_name)).getText().length() > 0);
        return header;
    }

    /** TIPS-11, 12: the shared cases (not the unshared one), filtered by a simple type, a complex type, then all again. */
    @Test
    public void sharedCasesByType() {
        CaseDemoActivity a = Tips.enter("病例", CaseDemoActivity.class);
        View root = a.getWindow().getDecorView();
        // This waits until a row with the given title appears and returns the rows' joined texts.
        String rows = Tips.waitRows(root, R.id.mlistview, "面部寻常痤疮联合治疗一例");
        // The first row shows the title followed by the author's name, and the unshared case is
        // absent.
        assertTrue(rows, rows.startsWith("慢性手部湿疹一例 张明 ") && !rows.contains("银屑病"));
        ListView cases = Tips.list(root, R.id.mlistview);

        a.findViewById(R.id.filterbtn).performClick();
        ListView filter = a.findViewById(R.id.filterlv);
        assertEquals(View.VISIBLE, filter.getVisibility());
        String types = Tips.texts(filter);
        assertTrue(types, types.startsWith("全部病例\n简单病例\n感染性皮肤病\n变态反应性皮肤病\n"));
        // Position 2 is a simple type. Picking it hides the type list and sets the title to that
        // type's name, while a progress dialog shows during the reload.
        Tips.click(filter, 2);
        assertEquals(View.GONE, filter.getVisibility());
        assertEquals("感染性皮肤病", Tips.text(root, R.id.title));
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && "刷新中...".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString())));
        // The reload shows only cases of that type, so the other case drops out.
        assertTrue(Tips.waitTexts(cases, t -> !t.contains("湿疹")));
        assertTrue(Tips.texts(cases).startsWith("面部寻常痤疮联合治疗一例 李华 "));

        a.findViewById(R.id.filterbtn).performClick();
        // Index 6 heads the complex types, and position 7 is the first type under it.
        assertTrue(Tips.texts(filter).split("\n")[6].equals("疑难病例"));
        Tips.click(filter, 7);
        assertTrue(Tips.waitTexts(cases, t -> !t.contains("痤疮")));

        a.findViewById(R.id.filterbtn).performClick();
        // Position 0 is "all", which restores the default title and both cases.
        Tips.click(filter, 0);
        assertEquals("病例分享", Tips.text(root, R.id.title));
        assertTrue(Tips.waitTexts(cases, t -> t.contains("湿疹") && t.contains("痤疮")));
        // Row 0 starts the detail screen with that case's id and title.
        Tips.click(cases, 0);
        Intent open = TestHost.next(a);
        assertEquals(CaseDemoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("id"));
        assertEquals("慢性手部湿疹一例", open.getStringExtra("refname"));
    }

    /**
     * TIPS-11: back on 病例分享 from 我的病例, pulling up at the end adds the next page below the shown one;
     * the user then pulls to refresh and leaves the screen before the answer comes.
     */
    @Test
    public void nextPageAfterTabsAndLeave() {
        // Twenty more shared cases are added. The first page lists the newest first and does not
        // reach the seeded case, which shows up only after the next page loads.
        for (int i = 1; i <= 20; i++) {
            StandInServer.insert("medicalcase", "{type:1,caseshare:1,casestatus:0,experttype:1,title:'随访病例" + i + "',doctorid:2,doctorname:'李华'}");
        }
        ActivityController<CaseDemoActivity> c = Robolectric.buildActivity(CaseDemoActivity.class).setup();
        View page = Tips.page(c.get(), FragmentCaseDemo.class);
        String rows = Tips.waitRows(page, R.id.mlistview, "随访病例1 ");
        assertTrue(rows, rows.startsWith("随访病例20 ") && !rows.contains("湿疹"));
        TabLayout tabs = c.get().findViewById(R.id.mtablay);
        // Switching to the second tab and back again comes before the next-page load.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        FragmentCaseDemo cases = Tips.fragment(c.get(), FragmentCaseDemo.class);
        RefreshLayout swipe = page.findViewById(R.id.swipe_container);
        // The loading state is set the way the pull-up gesture would set it, then onLoad is called
        // directly.
        swipe.setLoading(true);
        cases.onLoad();
        ListView list = Tips.list(page, R.id.mlistview);
        assertTrue(Tips.waitTexts(list, t -> t.contains("慢性手部湿疹一例 ")));
        // The next page is added below, so the first row is unchanged.
        assertTrue(Tips.texts(list).startsWith("随访病例20 "));

        // A refresh is started and the screen destroyed before its answer arrives. The answer must
        // still be handled after the destroy.
        Tips.answeredAfter(() -> {
            swipe.setRefreshing(true);
            cases.onRefresh();
            c.pause().stop().destroy();
        });
    }

    /** TIPS-13: the case with patient, author (underlined) and findings; its pictures open as a gallery; the read is counted. */
    @Test
    public void readCase() {
        CaseDemoDetailActivity d = open("2", "慢性手部湿疹一例");
        View header = header(d);
        assertEquals("慢性手部湿疹一例", Tips.text(header, R.id.demo_name));
        // Five patient fields are joined with single spaces in a fixed order.
        assertEquals("女 35 无 已婚 厨师", Tips.text(header, R.id.patient_sex) + " " + Tips.text(header, R.id.patient_age) + " "
                + Tips.text(header, R.id.patient_country) + " " + Tips.text(header, R.id.patient_marry) + " " + Tips.text(header, R.id.patient_job));
        assertEquals("张明", Tips.text(header, R.id.demo_doctorname));
        // The author's name has the underline paint flag set.
        assertTrue((((TextView) header.findViewById(R.id.demo_doctorname)).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals("北京市皮肤病医院", Tips.text(header, R.id.hospital));
        assertEquals("双手干燥、皲裂伴瘙痒一年。", Tips.text(header, R.id.zhusu));
        assertEquals("慢性手部湿疹", Tips.text(header, R.id.definite));
        assertEquals("避免刺激，外用卤米松乳膏，加强保湿。", Tips.text(header, R.id.cureplan));
        // The row for the second type is hidden for this case.
        assertEquals(View.GONE, header.findViewById(R.id.casetype2ll).getVisibility());
        assertTrue(TestHost.waitFor(() -> d.findViewById(R.id.commentsendlay).getVisibility() == View.VISIBLE));

        // The first picture opens the gallery with both picture names, in order.
        header.findViewById(R.id.demo_img1).performClick();
        Intent gallery = TestHost.next(d);
        assertEquals(ImageGroups.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Arrays.asList("case2a.png", "case2b.png"), gallery.getStringArrayListExtra("infoList"));
        // Reading the case makes the server keep a record with intype 2, type 3 and refid 2.
        JSONObject read = Tips.favorite(2);
        assertEquals(Arrays.asList(2, 3, 2), Arrays.asList(read.getIntValue("intype"), read.getIntValue("type"), read.getIntValue("refid")));
    }

    /** TIPS-14: like and unlike a case (and a guest is asked to log in). */
    @Test
    public void likeCase() {
        CaseDemoDetailActivity guest = open("1", "面部寻常痤疮联合治疗一例");
        header(guest);
        CheckBox guestUp = Tips.rows(guest.findViewById(R.id.casedetails_listview)).get(1).findViewById(R.id.cb_up);
        // A guest who taps like gets the login prompt, and the box stays unchecked.
        guestUp.performClick();
        assertEquals("尚未登录，是否登录?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(guestUp.isChecked());

        TestHost.loginAs("13800000001");
        // The snapshot is taken before the screen opens, so the wait below can tell when this
        // screen's own requests are done.
        Set<Object> earlier = TestHost.pendingRequests();
        CaseDemoDetailActivity d = open("1", "面部寻常痤疮联合治疗一例");
        header(d);
        View likes = Tips.rows(d.findViewById(R.id.casedetails_listview)).get(1);
        CheckBox up = likes.findViewById(R.id.cb_up);
        TextView count = likes.findViewById(R.id.tv_up);
        // the like count's own answer comes first
        assertTrue(TestHost.waitFor(() -> earlier.containsAll(TestHost.pendingRequests())));
        // The first tap sets the count to 1, stores "true" under the id plus title key and adds a
        // record of type 3. The second tap reverses all three.
        up.performClick();
        assertEquals("1", count.getText().toString());
        assertEquals("true", TestHost.pref("1面部寻常痤疮联合治疗一例"));
        assertEquals(3, Tips.favorite(3).getIntValue("type"));
        up.performClick();
        assertEquals("0", count.getText().toString());
        assertEquals("false", TestHost.pref("1面部寻常痤疮联合治疗一例"));
        assertTrue(Tips.noFavorite(3));
    }

    /** TIPS-15: a blank comment is refused; a photo taken with the camera is uploaded and sent with the comment, which the list then shows. */
    @Test
    public void commentWithPicture() throws Exception {
        TestHost.loginAs("13800000001");
        CaseDemoDetailActivity d = open("1", "面部寻常痤疮联合治疗一例");
        header(d);
        TestHost.waitFor(() -> d.findViewById(R.id.commentsendlay).getVisibility() == View.VISIBLE);
        // Sending with an empty text box is refused with a message and posts nothing.
        d.sendcomment(null);
        assertTrue(TestHost.texts(d.findViewById(android.R.id.content)).contains("请输入有效内容"));

        GridView pics = d.findViewById(R.id.picGV);
        // The picture grid opens with one cell. Tapping it shows a dialog whose item 1 starts the
        // camera for a result.
        d.findViewById(R.id.commentImg).performClick();
        assertEquals(View.VISIBLE, pics.getVisibility());
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.up_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A small PNG is written where the capture intent asked for the photo, so the result has a
        // file to upload.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An OK result starts the upload. On success a toast appears and the grid grows by one
        // cell.
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(TestHost.waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, pics.getAdapter().getCount());

        ((EditText) d.findViewById(R.id.commentEdittext)).setText("建议加用保湿剂");
        // A successful send clears the text and the pictures. The server keeps the text with type
        // 3 and an img1 name that points to the uploaded file, and the list then shows the
        // comment.
        d.sendcomment(null);
        assertTrue(TestHost.waitFor(() -> TestHost.texts(d.findViewById(android.R.id.content)).contains("评论成功")));
        assertEquals("", ((EditText) d.findViewById(R.id.commentEdittext)).getText().toString());
        assertEquals(1, pics.getAdapter().getCount());
        JSONObject comment = Tips.favorite(5);
        assertEquals("建议加用保湿剂", comment.getString("refdesc"));
        assertEquals(3, comment.getIntValue("type"));
        assertNotNull(StandInServer.file(comment.getString("img1")));
        ListView list = d.findViewById(R.id.casedetails_listview);
        assertTrue(Tips.waitTexts(list, t -> t.contains("建议加用保湿剂")));
    }

    /** TIPS-16: a case is shared with its title and diagnosis. */
    @Test
    public void shareCase() {
        CaseDemoDetailActivity d = open("2", "慢性手部湿疹一例");
        header(d);
        // The share button starts an intent whose wrapped intent carries the title as the subject.
        // Its text starts with the diagnosis and then a link.
        d.findViewById(R.id.sharebtn).performClick();
        Intent send = TestHost.next(d).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("慢性手部湿疹一例", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("慢性手部湿疹 http"));
    }
}
