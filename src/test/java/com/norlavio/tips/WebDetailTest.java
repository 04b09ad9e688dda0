package com.norlavio.tips;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.com.norlavio.fragment.tips.FragmentStartVideo;
import com.norlavio.ui.tips.StartVideoActivity;
import com.norlavio.ui.tips.WithWebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article (cure guide, AFCC post, academic paper) with its comments, likes, share and video. */
@RunWith(RobolectricTestRunner.class)
public class WebDetailTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void seed() {
        // Clearing the server before every test stops likes, comments and reads from one test from
        // showing up in another's records.
        StandInServer.reset();
    }

    /** Opens an article as its list row does. */
    static WithWebViewActivity open(int tag, String id, String refname) {
        // The tag selects the kind of article and the toolbar title, id selects the article, and
        // refname carries the title that the like preference key is built from.
        return TestHost.launch(WithWebViewActivity.class, new Intent(TestHost.app(), WithWebViewActivity.class)
                .putExtra("tag", tag).putExtra("id", id).putExtra("refname", refname));
    }

    /** The article header (title, date, reads, page) of the article's list, once its title has come. */
    static View header(WithWebViewActivity w) {
        // The article header is row 0 of the list. Its title arrives asynchronously, so the wait
        // polls until tip_title is non-empty. The wait's result is not checked here, so callers
        // assert on the header's content themselves.
        View header = Tips.rows(w.findViewById(R.id.web_listview)).get(0);
        TestHost.waitFor(() -> ((TextView) header.findViewById(R.id.tip_title)).getText().length() > 0);
        return header;
    }

    static String snack(WithWebViewActivity w) {
        // Collects every text under the content root, so a transient message such as 评论成功 can be
        // found without knowing which view shows it.
        return TestHost.texts(w.findViewById(android.R.id.content));
    }

    /** TIPS-5: an academic paper with its date, page and reads; its comments and the comment bar come after the page. */
    @Test
    public void readArticle() {
        WithWebViewActivity w = open(2, "1", "银屑病生物制剂治疗进展");
        assertEquals("学术", Tips.text(w.getWindow().getDecorView(), R.id.title));
        View header = header(w);
        assertEquals("银屑病生物制剂治疗进展", Tips.text(header, R.id.tip_title));
        // Only the year and month are fixed; any two-digit day passes.
        assertTrue(Tips.text(header, R.id.tiptime).matches("2026-11-\\d\\d"));
        // Until the page has loaded, both the comment bar and the share button stay hidden.
        assertEquals(View.GONE, w.findViewById(R.id.commentsendlay).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.sharebtn).getVisibility());
        assertTrue(Tips.loaded(header.findViewById(R.id.mVebView)).contains("本文综述近年银屑病生物制剂的疗效与安全性。"));
        // The comment bar turns visible only once the web page has finished loading.
        assertTrue(TestHost.waitFor(() -> w.findViewById(R.id.commentsendlay).getVisibility() == View.VISIBLE));
        // Opening the paper leaves a server record with intype 2. Its type of 4 also appears on
        // the comment record for this paper, while the cure guide's like carries type 2.
        JSONObject read = Tips.favorite(2);
        assertEquals(2, read.getIntValue("intype"));
        assertEquals(4, read.getIntValue("type"));
        assertEquals(1, read.getIntValue("refid"));
    }

    /** TIPS-7, 5: a blank comment is refused; a comment goes to the server, tops the list, and is listed when the article is read again. */
    @Test
    public void commentOnArticle() {
        TestHost.loginAs("13800000001");
        WithWebViewActivity w = open(2, "1", "银屑病生物制剂治疗进展");
        Tips.loaded(header(w).findViewById(R.id.mVebView));
        TestHost.waitFor(() -> w.findViewById(R.id.commentsendlay).getVisibility() == View.VISIBLE);
        // With the field still empty, the comment is refused before any request is made.
        w.sendcomment(null);
        assertTrue(snack(w).contains("请输入有效内容"));

        EditText input = w.findViewById(R.id.commentEdittext);
        // The surrounding spaces are stripped before sending, as the trimmed text in the list and
        // on the server shows.
        input.setText("  综述很全面  ");
        w.sendcomment(null);
        assertTrue(TestHost.waitFor(() -> snack(w).contains("评论成功")));
        assertEquals("", input.getText().toString());
        ListView list = w.findViewById(R.id.web_listview);
        assertTrue(Tips.texts(list).contains("综述很全面"));
        JSONObject comment = Tips.favorite(5);
        assertEquals("综述很全面", comment.getString("refdesc"));
        assertEquals(5, comment.getIntValue("intype"));
        assertEquals(4, comment.getIntValue("type"));
        // The server records uid 1 for this login, and the reopened article lists that user as 张明.
        assertEquals(1, comment.getIntValue("uid"));

        // A second screen refetches comments from the server, proving the comment was stored and
        // not only added to the local list.
        WithWebViewActivity again = open(2, "1", "银屑病生物制剂治疗进展");
        Tips.loaded(header(again).findViewById(R.id.mVebView));
        ListView comments = again.findViewById(R.id.web_listview);
        assertTrue(Tips.waitTexts(comments, t -> t.contains("张明") && t.contains("综述很全面")));
    }

    /** TIPS-6: like and unlike a cure guide: heart, count, the saved flag and the server's like. */
    @Test
    public void likeAndUnlike() {
        TestHost.loginAs("13800000001");
        WithWebViewActivity w = open(0, "1", "寻常痤疮诊疗指南");
        header(w);
        // Row 1 of the list holds the like bar beneath the header.
        View likes = Tips.rows(w.findViewById(R.id.web_listview)).get(1);
        CheckBox up = likes.findViewById(R.id.cb_up);
        TextView count = likes.findViewById(R.id.tv_up);
        up.performClick();
        assertEquals("1", count.getText().toString());
        // The preference key is the id followed by the title, here 1 then 寻常痤疮诊疗指南.
        assertEquals("true", TestHost.pref("1寻常痤疮诊疗指南"));
        assertEquals(R.drawable.icon_loved, shadowOf(up.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(2, Tips.favorite(3).getIntValue("type"));

        // A second click reverses everything: the count drops back to 0, the flag becomes false,
        // the outline heart returns and the server's like is removed.
        up.performClick();
        assertEquals("0", count.getText().toString());
        assertEquals("false", TestHost.pref("1寻常痤疮诊疗指南"));
        assertEquals(R.drawable.icon_love, shadowOf(up.getCompoundDrawables()[0]).getCreatedFromResId());
        assertTrue(Tips.noFavorite(3));
    }

    /** TIPS-8: a cure guide is shared with its title, summary and article link. */
    @Test
    public void shareCureGuide() {
        WithWebViewActivity w = open(0, "1", "寻常痤疮诊疗指南");
        assertEquals("诊疗指南", Tips.text(w.getWindow().getDecorView(), R.id.title));
        header(w);
        w.findViewById(R.id.sharebtn).performClick();
        // The share button starts a chooser, and the send intent with subject and text sits inside
        // its EXTRA_INTENT.
        Intent send = TestHost.next(w).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("寻常痤疮诊疗指南", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the summary, one space, then the article link. The link ends with the
        // article's id 1 and table name curedoc.
        assertTrue(text, text.startsWith("本指南介绍寻常痤疮的分级、外用与系统治疗及维持治疗。 http"));
        assertTrue(text, text.endsWith("Article/index/id/1/tbname/curedoc.html"));
    }

    /** TIPS-9: an AFCC post's video opens full page, counts a view; Back leaves full screen first, then the screen. */
    @Test
    public void watchVideo() {
        TestHost.loginAs("13800000001");
        WithWebViewActivity w = open(1, "3", "AFCC：痤疮的综合管理");
        View header = header(w);
        TextView video = header.findViewById(R.id.videoStart);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        Intent play = TestHost.next(w);
        // The play URL carries the article id 3 in its query.
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").endsWith("/Video/play.html?v=1&id=3"));

        // The captured intent is launched by hand, because the next activity is only recorded
        // here, not started.
        StartVideoActivity v = TestHost.launch(StartVideoActivity.class, play);
        assertEquals("视频播放", ((TextView) v.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.sharebtn).getVisibility());
        WebView web = v.findViewById(R.id.mVebView);
        assertEquals(play.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // Opening the player records a view with intype 7 against article 3.
        assertEquals(3, Tips.favorite(7).getIntValue("refid"));

        // Calling the chrome client's onShowCustomView directly stands in for the page entering
        // full screen. The callback does nothing.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(v), () -> { });
        // isfull is a static flag, so its value outlives this activity.
        assertTrue(FragmentStartVideo.isfull);
        assertEquals(View.GONE, v.findViewById(R.id.mtoolbar).getVisibility());
        // The first Back only leaves full screen, restoring the web view, and the screen stays
        // open. The second Back finishes it.
        v.onBackPressed();
        assertFalse(FragmentStartVideo.isfull);
        assertFalse(v.isFinishing());
        assertEquals(View.VISIBLE, web.getVisibility());
        v.onBackPressed();
        assertTrue(v.isFinishing());
    }

    /** TIPS-5, 6, 7, 9: a guest is asked to log in before a like, a comment or a video; offline, the article shows the retry text. */
    @Test
    public void guestAndOffline() {
        // No loginAs call is made here, so every action that needs a user meets the login prompt.
        WithWebViewActivity w = open(1, "3", "AFCC：痤疮的综合管理");
        View header = header(w);
        View likes = Tips.rows(w.findViewById(R.id.web_listview)).get(1);
        CheckBox up = likes.findViewById(R.id.cb_up);
        up.performClick();
        assertEquals("尚未登录，是否登录?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused like leaves the box unchecked and the count at 0.
        assertFalse(up.isChecked());
        assertEquals("0", ((TextView) likes.findViewById(R.id.tv_up)).getText().toString());
        // Resetting the dialog shadow makes the next assertion see only a dialog raised by the
        // next action.
        ShadowAlertDialog.reset();
        ((EditText) w.findViewById(R.id.commentEdittext)).setText("好");
        w.sendcomment(null);
        assertEquals("尚未登录，是否登录?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        header.findViewById(R.id.videoStart).performClick();
        assertEquals("尚未登录，是否登录?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No activity was started for the video, so there is no next intent.
        assertEquals(null, TestHost.next(w));

        // With no active network info, the article reports itself offline.
        shadowOf((ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WithWebViewActivity offline = open(2, "1", "银屑病生物制剂治疗进展");
        // The retry text appears in tipsContent in place of the article.
        assertTrue(TestHost.texts(offline.findViewById(R.id.tipsContent)).contains("加载失败，点击重试"));
    }
}
