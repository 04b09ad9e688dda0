package com.norlavio.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.com.norlavio.fragment.qanda.FragmentQandAMy;
import com.norlavio.com.norlavio.fragment.qanda.FragmentQandARecommend;
import com.norlavio.ui.contact.CreateQuestionActivity;
import com.norlavio.ui.contact.DocDetialsActivity;
import com.norlavio.ui.contact.QandAActivity;
import com.norlavio.ui.contact.QuestionDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CONTACT-20..25: questions recommended and mine, searching, reading, liking, answering and asking. */
@RunWith(RobolectricTestRunner.class)
public class QandATest {

    /**
     * Title of the seeded question with id 1; it is also passed as refname and forms part of the
     * like preference key.
     */
    private static final String TITLE = "白癜风患者能否使用光疗？";

    @BeforeClass
    public static void server() {
        // Started once per class; the data is reset per test.
        TestHost.startServer();
    }

    @Before
    public void seed() {
        StandInServer.reset();
    }

    /**
     * Looks the fragment up by type among those attached; it throws if that page has not been
     * created.
     */
    static <T extends Fragment> T page(QandAActivity qa, Class<T> type) {
        for (Fragment f : qa.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static QuestionDetailActivity question(String id, String refname) {
        QuestionDetailActivity q = TestHost.launch(QuestionDetailActivity.class, new Intent(TestHost.app(), QuestionDetailActivity.class)
                .putExtra("id", id).putExtra("refname", refname));
        // The comment bar becomes visible only once the question has loaded, and the empty-view
        // test relies on it staying hidden otherwise.
        assertTrue(TestHost.waitFor(() -> q.findViewById(R.id.commentsendlay).getVisibility() == View.VISIBLE));
        return q;
    }

    /**
     * Counts questions only: for example, 5 adapter items with one header and one footer give 3.
     */
    static int items(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Counts the rows where both fields match as strings; unlike CircleTest.row, the second field
     * is required.
     */
    static int count(String table, String field, Object value, String field2, Object value2) {
        int n = 0;
        for (Object o : StandInServer.rows(table)) {
            JSONObject r = (JSONObject) o;
            if (String.valueOf(value).equals(r.getString(field)) && String.valueOf(value2).equals(r.getString(field2))) n++;
        }
        return n;
    }

    /** CONTACT-20, 22: the recommended questions, searched by title (blank refused) and filtered by type; one read. */
    @Test
    public void browseSearchFilterAndRead() {
        MainActivity main = ContactHost.login("13800000001");
        main.toQandA(null);
        QandAActivity qa = TestHost.launch(QandAActivity.class, TestHost.next(main));
        FragmentQandARecommend rec = page(qa, FragmentQandARecommend.class);
        ListView lv = rec.getView().findViewById(R.id.mlistview);
        String rows = ContactHost.rows(lv, "李华");
        assertTrue(rows, rows.contains(TITLE) && rows.contains("稳定期白癜风患者，光疗的疗程一般多长？"));

        EditText search = rec.getView().findViewById(R.id.caseEt);
        // A blank search shows a refusal on screen and keeps the list.
        search.setText(" ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestHost.texts(qa.getWindow().getDecorView()).contains("请输入有效内容"));
        search.setText("痤疮");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match empties the list.
        assertTrue(TestHost.waitFor(() -> items(lv) == 0));
        search.setText("光疗"); // the Enter key: its down and up events search once
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Waiting for the fragment's requests to end, instead of for a count of 1, lets a second
        // search started by the key-up event finish before the count is checked.
        assertTrue(TestHost.waitFor(() -> TestHost.pendingRequests().stream().noneMatch(h -> h.getClass().getEnclosingClass() == FragmentQandARecommend.class)));
        assertEquals(1, items(lv));

        ListView filter = qa.findViewById(R.id.filterlv);
        // Item positions are the filter types; choosing one also sets the screen title and reloads
        // the list.
        filter.performItemClick(null, 1, 1); // 痤疮
        assertEquals("痤疮", ((TextView) qa.findViewById(R.id.title)).getText().toString());
        assertTrue(TestHost.waitFor(() -> items(lv) == 0));
        filter.performItemClick(null, 4, 4); // 白癜风
        assertTrue(TestHost.waitFor(() -> items(lv) == 1));

        ContactHost.click(lv, 0);
        Intent open = TestHost.next(qa);
        // The intent carries the id as a string and the title as refname.
        assertEquals("1", open.getStringExtra("id"));
        assertEquals(TITLE, open.getStringExtra("refname"));
        QuestionDetailActivity q = question("1", TITLE);
        TextView author = q.findViewById(R.id.question_auther);
        assertTrue(TestHost.waitFor(() -> "李华".equals(author.getText().toString())));
        String shown = ContactHost.rows(q.findViewById(R.id.mlistview), "一般每周2-3次，连续三个月评估疗效。");
        assertTrue(shown, shown.contains(TITLE + " ") && shown.contains("问题描述 :  稳定期白癜风患者，光疗的疗程一般多长？")
                && shown.contains("暂无图片"));
        // Opening a question records one favorite row with intype 2 for it.
        assertTrue(TestHost.waitFor(() -> count("favorite", "refid", 1, "intype", 2) == 1));
        // Tapping the author opens that doctor's details with uid 2.
        author.performClick();
        Intent doc = TestHost.next(q);
        assertEquals(DocDetialsActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("2", doc.getStringExtra("uid"));
    }

    /** CONTACT-23, 24: like and unlike the question; an empty answer is refused, a real one is listed. */
    @Test
    public void likeAndAnswer() {
        ContactHost.login("13800000001");
        QuestionDetailActivity q = question("1", TITLE);
        TextView up = q.findViewById(R.id.tv_up);
        CheckBox like = q.findViewById(R.id.cb_up);
        // Liking raises the shown count to 1, stores "true" under id plus title, and adds a
        // favorite row with intype 3. A second click undoes all three.
        like.performClick();
        assertEquals("1", up.getText().toString());
        assertEquals("true", TestHost.pref("1" + TITLE));
        assertTrue(TestHost.waitFor(() -> count("favorite", "refid", 1, "intype", 3) == 1));
        like.performClick();
        assertEquals("0", up.getText().toString());
        assertEquals("false", TestHost.pref("1" + TITLE));
        assertTrue(TestHost.waitFor(() -> count("favorite", "refid", 1, "intype", 3) == 0));

        // An empty answer is refused with a message on screen.
        q.sendcomment(null);
        assertTrue(TestHost.texts(q.getWindow().getDecorView()).contains("请输入有效内容"));
        q.commentEditText.setText("可联合外用药物，注意防晒。");
        q.sendcomment(null);
        String answers = ContactHost.rows(q.findViewById(R.id.mlistview), "张明");
        assertTrue(answers, answers.contains("可联合外用药物，注意防晒。"));
        assertTrue(TestHost.texts(q.getWindow().getDecorView()).contains("提交回答成功"));
        // A sent answer is listed, the input is cleared, and replycount rises to 2.
        assertEquals("", q.commentEditText.getText().toString());
        assertEquals(1, count("answers", "qid", 1, "uid", 1));
        assertEquals(1, count("questions", "id", 1, "replycount", 2));
    }

    /** A guest who likes or answers is asked to log in, and nothing is sent. */
    @Test
    public void guestIsAskedToLogIn() {
        // No login happens here, so the user is a guest.
        QuestionDetailActivity q = question("1", TITLE);
        CheckBox like = q.findViewById(R.id.cb_up);
        like.performClick();
        assertEquals("尚未登录，是否登录?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The like is not kept when the guest is asked to log in.
        assertFalse(like.isChecked());
        // Clearing the dialogs makes the next check see the dialog raised by the answer.
        ShadowAlertDialog.reset();
        q.commentEditText.setText("回答");
        q.sendcomment(null);
        assertEquals("尚未登录，是否登录?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The always-false wait only gives any request time to arrive; the table still holds just
        // the seeded answer and no like.
        TestHost.waitFor(() -> false);
        assertEquals(0, count("favorite", "refid", 1, "intype", 3));
        assertEquals(1, StandInServer.rows("answers").size());
    }

    /** For a question the server no longer has, and offline, the question screen shows its empty view instead of the question. */
    @Test
    public void offlineQuestionShowsEmptyView() {
        // An id the server does not have ends in the retry text.
        QuestionDetailActivity missing = TestHost.launch(QuestionDetailActivity.class, new Intent(TestHost.app(), QuestionDetailActivity.class)
                .putExtra("id", "99").putExtra("refname", "已删除的问题"));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(missing.getWindow().getDecorView()).contains("加载失败，点击重试")));

        // Removing the active network makes even an existing question fail to load.
        shadowOf((ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        QuestionDetailActivity q = TestHost.launch(QuestionDetailActivity.class, new Intent(TestHost.app(), QuestionDetailActivity.class)
                .putExtra("id", "1").putExtra("refname", TITLE));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(q.getWindow().getDecorView()).contains("加载失败，点击重试")));
        assertFalse(TestHost.texts(q.getWindow().getDecorView()).contains(TITLE));
        // The comment bar stays hidden, as it is shown only for a loaded question.
        assertEquals(View.GONE, q.findViewById(R.id.commentsendlay).getVisibility());
    }

    /** CONTACT-20: two pages of recommended questions; after a look at my page, pulling up loads the second page. */
    @Test
    public void morePagesAfterSwitchingTabs() {
        ContactHost.login("13800000002");
        // 20 new questions plus the seeded one make 21, so the first page of 20 leaves one for the
        // second page.
        for (int i = 1; i <= 20; i++) {
            CreateQuestionActivity create = TestHost.launch(CreateQuestionActivity.class, null);
            ((EditText) create.findViewById(R.id.q_name)).setText("问题" + i);
            ((EditText) create.findViewById(R.id.q_detail)).setText("描述" + i);
            create.upLoadQuestion(null);
            assertTrue(TestHost.waitFor(create::isFinishing));
        }
        MainActivity main = ContactHost.login("13800000001");
        main.toQandA(null);
        QandAActivity qa = TestHost.launch(QandAActivity.class, TestHost.next(main));
        FragmentQandARecommend rec = page(qa, FragmentQandARecommend.class);
        ListView lv = rec.getView().findViewById(R.id.mlistview);
        assertTrue(TestHost.waitFor(() -> items(lv) == 20));
        ViewPager pager = qa.findViewById(R.id.vp_view);
        // Leaving the tab and coming back must not reset paging, so onLoad still fetches the 21st.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        rec.onLoad();
        assertTrue(TestHost.waitFor(() -> items(lv) == 21));
    }

    /** Leaving the questions while their refresh runs: the answer arrives after the screen is gone. */
    @Test
    public void leaveWhileRefreshing() {
        MainActivity main = ContactHost.login("13800000001");
        main.toQandA(null);
        ActivityController<QandAActivity> qa = Robolectric.buildActivity(QandAActivity.class, TestHost.next(main)).setup();
        FragmentQandARecommend rec = page(qa.get(), FragmentQandARecommend.class);
        ListView lv = rec.getView().findViewById(R.id.mlistview);
        assertTrue(TestHost.waitFor(() -> items(lv) == 1));
        // The refresh request is still running when the activity is destroyed.
        rec.onRefresh();
        qa.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        // Waits a full second so the late answer is handled after destroy; the test passes if
        // nothing throws.
        TestHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** CONTACT-25, 21: my page starts empty; asking checks title and description, a failed upload is told, three pictures hide the add cell until one is deleted; the question then shows as mine. */
    @Test
    public void askWithPictureThenSeeItAsMine() throws Exception {
        MainActivity main = ContactHost.login("13800000001");
        main.toQandA(null);
        QandAActivity qa = TestHost.launch(QandAActivity.class, TestHost.next(main));
        ((ViewPager) qa.findViewById(R.id.vp_view)).setCurrentItem(1);
        FragmentQandAMy my = page(qa, FragmentQandAMy.class);
        assertTrue(TestHost.waitFor(() -> my.getView() != null && TestHost.texts(my.getView()).contains("您尚未发起过提问")));

        qa.toCreate(null);
        CreateQuestionActivity create = TestHost.launch(CreateQuestionActivity.class, TestHost.next(qa));
        // The checks run in order: title, then description.
        create.upLoadQuestion(null);
        assertEquals("请填写问题标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.q_name)).setText("湿疹反复发作怎么办？");
        create.upLoadQuestion(null);
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.q_detail)).setText("手部湿疹反复发作，如何维持治疗？");

        create.showImgDialog(null);
        // Item 0 starts the picture picker, whose intent next() returns.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = TestHost.next(create);
        // The returned file does not exist, so the upload fails and says so.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(create.getCacheDir(), "gone.png"))));
        assertTrue(TestHost.waitFor(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        GridView grid = create.findViewById(R.id.picGV);
        // The grid holds the pictures plus one add cell: 1 picture gives 2 items, and 3 pictures
        // give 4.
        for (int n = 2; n <= 4; n++) {
            ContactHost.pickPicture(create, () -> create.showImgDialog(null));
            int pictures = n;
            assertTrue(TestHost.waitFor(() -> grid.getAdapter().getCount() == pictures));
        }
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        View addCell = grid.getAdapter().getView(3, null, grid);
        // With three pictures the add cell at position 3 is hidden.
        assertEquals(View.GONE, addCell.getVisibility());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_img).performClick();
        // Deleting one leaves 2 pictures; rebinding the old cell at position 2 shows it again.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, addCell, grid).getVisibility());
        ((Spinner) create.findViewById(R.id.questiontype)).setSelection(1);
        create.upLoadQuestion(null);
        assertTrue(TestHost.waitFor(create::isFinishing));
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // Row 1 is the new question, after the seeded one.
        JSONObject asked = (JSONObject) StandInServer.rows("questions").get(1);
        assertEquals(1, asked.getIntValue("uid"));
        assertEquals(2, asked.getIntValue("type"));
        assertEquals("手部湿疹反复发作，如何维持治疗？", asked.getString("content"));
        assertNotNull(StandInServer.file(asked.getString("img1")));

        ListView mine = my.getView().findViewById(R.id.mlistview);
        // The new question is listed on the user's own page, while the seeded question, asked by
        // someone else, is not.
        assertTrue(ContactHost.rows(mine, "湿疹反复发作怎么办？").contains("张明"));
        assertFalse(ContactHost.draw(mine).contains(TITLE));
    }
}
