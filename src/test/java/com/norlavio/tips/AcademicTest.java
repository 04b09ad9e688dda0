/*
 * Tests the academic centre and the AFCC post lists through the Tips helpers. Lists are read as
 * text, one line per row, with the 没有更多了 footer where a list shows one. A tapped row is checked by
 * the WithWebViewActivity intent it starts, with its tag, id and title extras. One test leaves the
 * screen while a refresh is outstanding. Another opens an offline activity and checks that its
 * content block is hidden before the web page loads and shown after.
 */
package com.norlavio.tips;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.com.norlavio.fragment.tips.FragmentAFCCNew;
import com.norlavio.com.norlavio.fragment.tips.FragmentAcademicPaper;
import com.norlavio.com.norlavio.fragment.tips.FragmentOffLineActivity;
import com.norlavio.ui.tips.AcademicActivity;
import com.norlavio.ui.tips.AfccActivity;
import com.norlavio.ui.tips.WithWebViewActivity;
import com.norlavio.widget.RefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The academic centre (papers, offline activities) and the AFCC posts. */
@RunWith(RobolectricTestRunner.class)
public class AcademicTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void seed() {
        StandInServer.reset();
    }

    /** TIPS-1: the papers page lists the academic papers with their counts; a row opens the article. */
    @Test
    public void academicPapers() {
        AcademicActivity a = Tips.enter("学术", AcademicActivity.class);
        // waitRows waits until the list shows the given text and returns its rows joined. Here
        // that is one paper, with its fields separated by spaces, followed by the footer line.
        String rows = Tips.waitRows(a.getWindow().getDecorView(), R.id.mlistview, "银屑病生物制剂治疗进展");
        assertEquals("银屑病生物制剂治疗进展 学术论文 · 银屑病 阅读 0 评论 0\n没有更多了\n", rows);
        Tips.click(Tips.list(a.getWindow().getDecorView(), R.id.mlistview), 0);
        Intent article = TestHost.next(a);
        assertEquals(WithWebViewActivity.class.getName(), article.getComponent().getClassName());
        // Papers open with tag 2; AFCC posts below open with tag 1.
        assertEquals(2, article.getIntExtra("tag", -1));
        assertEquals("1", article.getStringExtra("id"));
        assertEquals("银屑病生物制剂治疗进展", article.getStringExtra("refname"));
    }

    /** TIPS-1: the user pulls the papers to refresh and leaves the screen before the answer comes. */
    @Test
    public void leaveWhileRefreshing() {
        // The controller is built directly so the test can drive the lifecycle through to destroy.
        ActivityController<AcademicActivity> c = Robolectric.buildActivity(AcademicActivity.class).setup();
        View page = Tips.page(c.get(), FragmentAcademicPaper.class);
        Tips.waitRows(page, R.id.mlistview, "银屑病生物制剂治疗进展");
        FragmentAcademicPaper papers = Tips.fragment(c.get(), FragmentAcademicPaper.class);
        // The refresh is started by hand (spinner on, onRefresh called) and the activity is
        // destroyed inside the same block, leaving the request outstanding on a destroyed screen.
        Tips.answeredAfter(() -> {
            ((RefreshLayout) page.findViewById(R.id.swipe_container)).setRefreshing(true);
            papers.onRefresh();
            c.pause().stop().destroy();
        });
    }

    /** TIPS-2, 3: the activities open for sign-up, and one of them read (its page, date and read count). */
    @Test
    public void offlineActivities() {
        AcademicActivity a = TestHost.launch(AcademicActivity.class, null);
        ((TabLayout) a.findViewById(R.id.mtablay)).getTabAt(1).select();
        // After tab 1 is selected, the offline-activities page is found by its fragment class.
        View page = Tips.page(a, FragmentOffLineActivity.class);
        String rows = Tips.waitRows(page, R.id.mlistview, "皮肤镜临床应用培训班");
        // Two lines: one activity row and the footer.
        assertEquals(2, rows.split("\n").length);
        Tips.click(Tips.list(page, R.id.mlistview), 0);
        Intent open = TestHost.next(a);
        assertEquals("true", open.getStringExtra("isactivity"));

        WithWebViewActivity w = TestHost.launch(WithWebViewActivity.class, open);
        assertEquals("线下活动", ((TextView) w.findViewById(R.id.title)).getText().toString());
        TextView title = w.findViewById(R.id.tip_title);
        TestHost.waitFor(() -> title.getText().length() > 0);
        assertEquals("皮肤镜临床应用培训班", title.getText().toString());
        assertTrue(((TextView) w.findViewById(R.id.tiptime)).getText().toString().startsWith("2026-11-"));
        // The content block sits three levels above the title view; it must be GONE before the
        // page loads and VISIBLE after.
        View content = (View) title.getParent().getParent().getParent();
        assertEquals(View.GONE, content.getVisibility());
        assertTrue(Tips.loaded(w.findViewById(R.id.mVebView)).contains("培训内容：皮肤镜基础与常见病例判读。"));
        assertEquals(View.VISIBLE, content.getVisibility());
        // The record read back through Tips.favorite(2) must point at refid 2.
        assertEquals(2, Tips.favorite(2).getIntValue("refid"));
    }

    /** TIPS-4: hot posts come by reads, the newest by date; a post opens as an AFCC article. */
    @Test
    public void afccHotAndNewest() {
        // Post 3 is opened once first, so the hot list is expected to rank it above the other
        // post, while the newest list orders them the other way.
        TestHost.launch(WithWebViewActivity.class, new Intent(TestHost.app(), WithWebViewActivity.class)
                .putExtra("tag", 1).putExtra("id", "3").putExtra("refname", "AFCC：痤疮的综合管理"));
        Tips.favorite(2);

        AfccActivity a = Tips.enter("AFCC", AfccActivity.class);
        String hot = Tips.waitRows(a.getWindow().getDecorView(), R.id.mlistview, "AFCC");
        assertTrue(hot, hot.indexOf("痤疮的综合管理") < hot.indexOf("湿疹的外用药选择"));
        ListView hotList = Tips.list(a.getWindow().getDecorView(), R.id.mlistview);

        ((TabLayout) a.findViewById(R.id.mtablay)).getTabAt(1).select();
        String newest = Tips.waitRows(Tips.page(a, FragmentAFCCNew.class), R.id.mlistview, "AFCC");
        assertTrue(newest, newest.indexOf("湿疹的外用药选择") < newest.indexOf("痤疮的综合管理"));

        // hotList was captured before switching tabs; its first row is post 3, which opens with
        // tag 1.
        Tips.click(hotList, 0);
        Intent open = TestHost.next(a);
        assertEquals(1, open.getIntExtra("tag", -1));
        assertEquals("3", open.getStringExtra("id"));
    }
}
