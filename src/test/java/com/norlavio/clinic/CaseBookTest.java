package com.norlavio.clinic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.base.PfkApplication;
import com.norlavio.TestHost;
import com.norlavio.ui.clinic.CaseBookActivity;
import com.norlavio.ui.clinic.CourseDetailsActivity;
import com.norlavio.ui.clinic.OnlyCaseBookActivity;
import com.norlavio.ui.clinic.OnlyCourseDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Case books and visit records (CLINIC-3..7, 10): what the server holds, plus the labels and remarks kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class CaseBookTest {

    /**
     * Screens launched through opened are closed by closeAll after each test, so no activity
     * carries over into the next one.
     */
    private final Opened opened = new Opened();

    @BeforeClass
    public static void server() {
        // The server is started once for the class; its data is reset before each test in login.
        TestHost.startServer();
    }

    @After
    public void close() {
        opened.closeAll();
    }

    @Before
    public void login() {
        // Resetting before login restores the seed data that earlier tests may have changed on the
        // server.
        StandInServer.reset();
        // the main screen loads the dictionaries (main problems) the records are shown with
        opened.launch(MainActivity.class, TestHost.loginAs("13800000001"));
        // Record screens show main problems from this dictionary, which arrives by an asynchronous
        // call, so the test waits until it is filled.
        TestHost.waitFor(() -> !PfkApplication.getInstance().getMainpromap().isEmpty());
    }

    private static String screen(Activity a) {
        return TestHost.texts(a.getWindow().getDecorView());
    }

    private static boolean shows(Activity a, String... texts) {
        // Screens fill in only after their HTTP answers arrive, so the texts are polled. After ten
        // seconds this gives false, and the assertion message prints the screen as it stands.
        return TestHost.waitFor(() -> {
            for (String t : texts) if (!screen(a).contains(t)) return false;
            return true;
        });
    }

    private OnlyCaseBookActivity caseBook(String mcid, String mid) {
        return opened.launch(OnlyCaseBookActivity.class, new Intent(TestHost.app(), OnlyCaseBookActivity.class)
                .putExtra("mcid", mcid).putExtra("mid", mid));
    }

    @Test
    public void caseBookShowsThePatientAndRecordsAndKeepsALabel() {
        OnlyCaseBookActivity book = caseBook("1", "1");
        assertTrue(screen(book), shows(book, "陈雨的病历本", "姓名: 陈雨", "性别: 女", "年龄: ", "瘙痒、红斑", "初诊"));
        ListView records = (ListView) book.findViewById(R.id.caselistview);
        // Row 0 is the book's first visit record, and clicking it starts the visit record screen
        // with that record's id and the patient title.
        records.performItemClick(null, 0, 0);
        Intent course = TestHost.next(book);
        assertEquals(OnlyCourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("mcchildid"));
        assertEquals("姓名: 陈雨", course.getStringExtra("title"));

        ((EditText) book.findViewById(R.id.remarkET)).setText("过敏体质");
        book.saveCaseBookRemark(null);
        assertEquals("添加标签成功", ShadowToast.getTextOfLatestToast());
        // A fresh screen for the same book shows the label again, so it is kept on the phone.
        assertEquals("过敏体质", ((EditText) caseBook("1", "1").findViewById(R.id.remarkET)).getText().toString());

        // a book the phone never loaded gets no label
        ShadowToast.reset();
        // Book 99 was never loaded, so saving its label shows no toast.
        caseBook("99", "1").saveCaseBookRemark(null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderCourseDetailsLeadToTheCaseBookById() {
        CourseDetailsActivity course = opened.launch(CourseDetailsActivity.class, new Intent(TestHost.app(),
                CourseDetailsActivity.class).putExtra("mcchildid", "2").putExtra("mcid", "2").putExtra("mid", "2"));
        assertTrue(screen(course), shows(course, "姓名: 刘杰", "主要问题: 丘疹", "病情描述: 背部丘疹一月余，偶有疼痛。", "医生未做出建议。"));
        java.util.ArrayList<View> hits = new java.util.ArrayList<>();
        // The toolbar's case book link is found by its text and clicked.
        course.findViewById(R.id.mtoolbar).findViewsWithText(hits, "病历本", View.FIND_VIEWS_WITH_TEXT);
        hits.get(0).performClick();
        Intent byId = TestHost.next(course);
        // The order screen passes the book as chid, and CaseBookActivity opens it by that id.
        assertEquals("2", byId.getStringExtra("chid"));
        CaseBookActivity book = opened.launch(CaseBookActivity.class, byId);
        assertTrue(screen(book), shows(book, "刘杰的病历本", "丘疹"));
        ((ListView) book.findViewById(R.id.caselistview)).performItemClick(null, 0, 0);
        Intent next = TestHost.next(book);
        assertEquals(OnlyCourseDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("mcchildid"));
    }

    @Test
    public void visitRecordShowsTheRecordAndKeepsARemarkWithPhotos() throws Exception {
        Intent intent = new Intent(TestHost.app(), OnlyCourseDetailsActivity.class).putExtra("mcchildid", "1")
                .putExtra("mcid", "1").putExtra("title", "姓名: 陈雨").putExtra("sex", "性别: 女").putExtra("age", "年龄: 36");
        OnlyCourseDetailsActivity course = opened.launch(OnlyCourseDetailsActivity.class, intent);
        assertTrue(screen(course), shows(course, "姓名: 陈雨", "主要问题: 瘙痒、红斑", "病情描述: 面部反复起红疹伴瘙痒两周。",
                "考虑脂溢性皮炎，外用药膏治疗，两周后复诊。"));
        assertEquals(View.VISIBLE, course.findViewById(R.id.imglay).getVisibility());

        // a photo from the camera goes into the first free place
        course.saveCourseRemarkImg1(null);
        // Item 1 of the photo source dialog chooses the camera.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent camera = shadowOf(course).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a real 40x30 PNG at the camera's output path, so the screen decodes it as if the
        // camera had taken it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Returning RESULT_OK puts the photo into the first free image slot and shows that slot's
        // delete button.
        shadowOf(course).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) course.findViewById(R.id.casecourseRemarkImg1)).getDrawable());
        assertEquals(View.VISIBLE, course.findViewById(R.id.delete_img1).getVisibility());

        ((EditText) course.findViewById(R.id.casecourseRemark)).setText("复诊时拍照对比");
        course.saveCourseRemark(null);
        assertEquals("添加备注成功", ShadowToast.getTextOfLatestToast());

        // Reopening with the same intent shows the saved remark and photo again, while the second
        // slot stays empty.
        OnlyCourseDetailsActivity again = opened.launch(OnlyCourseDetailsActivity.class, intent);
        assertTrue(shows(again, "复诊时拍照对比"));
        ImageView img1 = (ImageView) again.findViewById(R.id.casecourseRemarkImg1);
        assertNotNull(img1.getDrawable());
        assertNull(((ImageView) again.findViewById(R.id.casecourseRemarkImg2)).getDrawable());
        // Deleting clears the first image and hides its delete button.
        again.deleteCourseRemarkImg1(null);
        assertNull(img1.getDrawable());
        assertEquals(View.GONE, again.findViewById(R.id.delete_img1).getVisibility());
    }
}
