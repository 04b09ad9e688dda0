package com.norlavio.clinic;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.com.norlavio.fragment.clinic.FragmentClinicFree;
import com.norlavio.com.norlavio.fragment.clinic.FragmentClinicPhone;
import com.norlavio.com.norlavio.fragment.clinic.FragmentClinicPlus;
import com.norlavio.com.norlavio.fragment.clinic.FragmentMsgBoard;
import com.norlavio.com.norlavio.fragment.clinic.FragmentPatientContact;
import com.norlavio.ui.clinic.CourseDetailsActivity;
import com.norlavio.ui.clinic.MsgBoardDetailActivity;
import com.norlavio.ui.clinic.OnlyCaseBookActivity;
import com.norlavio.ui.clinic.PatientManageActivity;
import com.norlavio.ui.dialog.EndDialogActivity;
import com.norlavio.widget.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Patient management (CLINIC-1..2, 8..16): the five pages opened from the clinic tab, their lists and actions. */
@RunWith(RobolectricTestRunner.class)
public class PatientManageTest {

    private MainActivity main;

    private final Opened opened = new Opened();

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @After
    public void close() {
        opened.closeAll();
    }

    @Before
    public void login() {
        StandInServer.reset();
        main = opened.launch(MainActivity.class, TestHost.loginAs("13800000001"));
    }

    /** Taps an entry of the clinic tab (the handler its layout binds) and opens the screen it starts. */
    private PatientManageActivity open(java.util.function.Consumer<View> entry) {
        // The tab entry handler is called with no view. TestHost.next(main) then returns the
        // Intent it started.
        entry.accept(null);
        return opened.launch(PatientManageActivity.class, TestHost.next(main));
    }

    private static ListView list(Fragment page) {
        // All five pages use the same list id, R.id.mlistview.
        return (ListView) page.getView().findViewById(R.id.mlistview);
    }

    /** The number of rows of a page's list (without the list's footer). */
    private static int count(Fragment page) {
        ListView list = list(page);
        // The result is -1 while no adapter is set, so it differs from an empty list (0). The
        // load-more footer is not counted.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The rows of a page's list as the list draws them, once the texts wanted show (names arrive later). */
    private static String rows(Fragment page, String... wanted) {
        // The result of this wait is ignored. If nothing arrives, the later waits and assertions
        // fail instead.
        TestHost.waitFor(() -> count(page) > 0); // the page's first answer
        ListView list = list(page);
        java.util.List<View> views = new java.util.ArrayList<>();
        // The row views are built once, and the poll below reads them again because patient names
        // fill in later.
        for (int i = 0; i < count(page); i++) views.add(list.getAdapter().getView(i, null, list));
        StringBuilder sb = new StringBuilder();
        TestHost.waitFor(() -> {
            // The builder is cleared on every poll, so only the latest texts are checked.
            sb.setLength(0);
            for (View row : views) sb.append(TestHost.texts(row).replace('\n', ' ')).append('\n');
            for (String w : wanted) if (sb.indexOf(w) < 0) return false;
            return true;
        });
        return sb.toString();
    }

    private static View rowView(Fragment page, int position, int id) {
        ListView list = list(page);
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static JSONObject row(String table, int id) {
        // This returns null when no row has the id, and callers dereference the result at once.
        for (Object o : StandInServer.rows(table)) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    /** Adds rows enough for a second page, checks load-more appends it and pull-to-refresh goes back to page one. */
    private static void pages(Fragment page, Runnable load, Runnable refresh, int total) {
        // A page holds 20 rows. After load-more the count is the seeded rows plus the added ones.
        assertEquals(20, count(page));
        load.run();
        assertTrue(TestHost.waitFor(() -> count(page) == total));
        refresh.run();
        assertTrue(TestHost.waitFor(() -> count(page) == 20));
        assertTrue(TestHost.texts(page.getActivity().getWindow().getDecorView()).contains("刷新成功"));
    }

    @Test
    public void patientsPageListsPatientsPagesAndOpensACaseBook() {
        for (int i = 0; i < 25; i++) {
            StandInServer.insert("contactsu", "{uid:1,refid:3,reftype:0,statu:1,mcid:3,mcchildid:3,ordertype:1,mianpro1:5}");
        }
        PatientManageActivity a = open(main::to_patientmanage_patient);
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_view);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.mtablay);
        assertEquals(0, pager.getCurrentItem());
        String titles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) titles += tabs.getTabAt(i).getText() + " ";
        // The tab order sets the pager index each entry opens: phone 1, free 2, plus 3, board 4.
        assertEquals("患者 电话问诊 免单申请 门诊加号 留言板 ", titles);

        // The static instance is the page of the screen just opened.
        FragmentPatientContact page = FragmentPatientContact.instance;
        assertTrue(TestHost.waitFor(() -> count(page) == 20));
        pages(page, page::onLoad, page::onRefresh, 27); // the doctor's own contact (reftype 1) is no patient

        StandInServer.reset();
        page.onRefresh();
        // After the reset only the 2 seeded patients remain.
        assertTrue(TestHost.waitFor(() -> count(page) == 2));
        String rows = rows(page, "陈雨", "刘杰");
        assertTrue(rows, rows.startsWith("刘杰 图文咨询") && rows.contains("陈雨 电话咨询"));
        // Row 1 is 陈雨, whose case book is opened with mcid 1 and mid 1.
        list(page).performItemClick(null, 1, 1);
        Intent book = TestHost.next(a);
        assertEquals(OnlyCaseBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1", book.getStringExtra("mcid"));
        assertEquals("1", book.getStringExtra("mid"));
    }

    @Test
    public void phoneOrdersShowPaidOnesAndEndAConsultation() {
        // a paid phone order in a consultation with transfer, not yet concluded
        StandInServer.insert("ordersu", "{id:6,uid:1,mid:3,caseid:3,casechildid:3,ordertype:2,orderid:6,orderstatu:2,"
                + "consultstatu:3,transferstatus:1,resultstatu:0,indate:1795000800000,starttime:1797724800000}");
        PatientManageActivity a = open(main::to_patientmanage_phone);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_view)).getCurrentItem());
        FragmentClinicPhone page = FragmentClinicPhone.instance;
        String rows = rows(page, "陈雨", "林晓", "主要问题:瘙痒", "主要问题:色斑");
        assertEquals(rows, 2, count(page)); // order 5 is unpaid
        assertTrue(rows, rows.contains("林晓") && rows.contains("结束问诊") && rows.contains("主要问题:色斑"));
        assertTrue(rows, rows.contains("陈雨") && rows.contains("预约通话时间:2026-12-20 10:00") && rows.contains("查看病程"));

        // Row 1 is an order that is already concluded, so its button opens the course.
        rowView(page, 1, R.id.opreateBtn).performClick();
        Intent course = TestHost.next(a);
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("mcchildid"));

        // Row 0 is the new order 6, whose button offers 结束问诊.
        rowView(page, 0, R.id.opreateBtn).performClick();
        Intent end = TestHost.next(a);
        assertEquals("orderphone", end.getStringExtra("from"));
        EndDialogActivity dialog = opened.launch(EndDialogActivity.class, end);
        // An empty conclusion is refused with a toast, and no request is sent.
        dialog.endConsult(null);
        assertEquals("请输入诊断结论", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) dialog.findViewById(R.id.resultET)).setText("黄褐斑，注意防晒");
        dialog.endConsult(null);
        // The conclusion is saved through the server, so the test polls the record row.
        assertTrue(TestHost.waitFor(() -> "黄褐斑，注意防晒".equals(row("casehistoryrecord", 3).getString("result"))));
        assertEquals("问诊已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
        assertEquals(1, row("ordersu", 6).getIntValue("resultstatu"));
        // The ended order stays first in the list, now marked 已结束.
        assertTrue(rows(page, "已结束").startsWith("林晓 "));
    }

    /** Phone and plus orders and free applications, n of each, as the patients' side adds them. */
    private static void addOrders(int n) {
        for (int i = 0; i < n; i++) {
            StandInServer.insert("ordersu", "{uid:1,mid:2,caseid:2,casechildid:2,ordertype:2,orderstatu:2,consultstatu:4,indate:1}");
            StandInServer.insert("ordersu", "{uid:1,mid:2,caseid:2,casechildid:2,ordertype:4,orderstatu:2,consultstatu:3,consumetimel:1,consumeampm:2,indate:1}");
            StandInServer.insert("freeorder", "{uid:1,mid:2,mcid:2,mcchildid:2,type:1,orderstatu:3,applydesc:'复诊',indate:1}");
        }
    }

    @Test
    public void orderListsPageAndRefresh() {
        // With 22 of each added, the totals are 23 for phone (1 paid seeded order), 24 for free (2
        // seeded) and 23 for plus (1 seeded).
        addOrders(22);
        ViewPager pager = (ViewPager) open(main::to_patientmanage_phone).findViewById(R.id.vp_view);
        FragmentClinicPhone phone = FragmentClinicPhone.instance;
        assertTrue(TestHost.waitFor(() -> count(phone) == 20));
        assertTrue(rows(phone, "订单关闭").contains("订单关闭"));
        pages(phone, phone::onLoad, phone::onRefresh, 23);

        // Switching the pager shows the page whose instance is read next.
        pager.setCurrentItem(2);
        FragmentClinicFree free = FragmentClinicFree.instance;
        assertTrue(TestHost.waitFor(() -> count(free) == 20));
        assertTrue(rows(free, "已忽略").contains("已忽略"));
        pages(free, free::onLoad, free::onRefresh, 24);

        pager.setCurrentItem(3);
        FragmentClinicPlus plus = FragmentClinicPlus.instance;
        assertTrue(TestHost.waitFor(() -> count(plus) == 20));
        assertTrue(rows(plus, "已结束").contains("已结束"));
        pages(plus, plus::onLoad, plus::onRefresh, 23);
    }

    /** Pages loaded stay when the user switches tabs away and back; load-more then brings the next page. */
    @Test
    public void loadedPagesStayAfterSwitchingTabs() {
        // With 41 of each added, the list passes 40 rows only if the third page loads.
        addOrders(41);
        for (int i = 0; i < 41; i++) {
            StandInServer.insert("contactsu", "{uid:1,refid:3,reftype:0,statu:1,mcid:3,mcchildid:3,ordertype:1,mianpro1:5}");
            StandInServer.insert("msgboardv2", "{uid:1,mid:2,content:'还要复诊吗？',uunread:0,indate:1,update_time:1}");
        }
        ViewPager pager = (ViewPager) open(main::to_patientmanage_patient).findViewById(R.id.vp_view);
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i);
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            RefreshLayout.OnLoadListener more = (RefreshLayout.OnLoadListener) page;
            assertTrue(TestHost.waitFor(() -> count(page) == 20));
            more.onLoad();
            assertTrue(TestHost.waitFor(() -> count(page) == 40));
            // The test switches to a neighbour and back: page 0 goes to 1, every other page to the
            // one before it.
            pager.setCurrentItem(i == 0 ? 1 : i - 1);
            pager.setCurrentItem(i);
            more.onLoad();
            // A count above 40 proves the page number survived the switch, instead of the list
            // restarting from page one.
            assertTrue("page " + i, TestHost.waitFor(() -> count(page) > 40));
        }
    }

    /** The user leaves the screen while a page's refresh is on its way: its answer finds no screen and is dropped. */
    @Test
    public void leavingWhileAPageRefreshes() {
        java.util.List<java.util.function.Consumer<View>> entries = java.util.Arrays.asList(main::to_patientmanage_patient,
                main::to_patientmanage_phone, main::to_patientmanage_free, main::to_patientmanage_plus, main::to_patientmanage_messageboard);
        for (java.util.function.Consumer<View> entry : entries) {
            entry.accept(null);
            // This screen is built outside Opened, so it can be destroyed while its request is
            // still pending.
            ActivityController<PatientManageActivity> c = Robolectric.buildActivity(PatientManageActivity.class, TestHost.next(main)).setup();
            ViewPager pager = (ViewPager) c.get().findViewById(R.id.vp_view);
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            assertTrue(TestHost.waitFor(() -> count(page) > 0));
            ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
            c.pause().stop().destroy();
            // closeAll() waits until only earlier requests remain, so the answer reaches the
            // destroyed screen while the test is still running. The test fails only if that
            // throws.
            opened.closeAll(); // lets the answer arrive
        }
    }

    @Test
    public void emptyListsSaySoAndOfflineRefreshesTellIt() {
        // The first doctor's screens are closed before logging in as another doctor.
        opened.closeAll();
        main = opened.launch(MainActivity.class, TestHost.loginAs("13800000002")); // a doctor without patients or orders
        PatientManageActivity a = open(main::to_patientmanage_patient);
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_view);
        View screen = a.getWindow().getDecorView();
        String[] empty = {"暂无联系人", "暂无电话订单", "暂无免单申请", "暂无加号订单", "暂无留言"};
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i);
            String text = empty[i];
            assertTrue(text, TestHost.waitFor(() -> TestHost.texts(screen).contains(text)));
        }

        pager.setCurrentItem(0);
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        FragmentPatientContact.instance.onRefresh();
        assertTrue(TestHost.texts(screen).contains("网络不可用，请检查网络设置"));
    }

    @Test
    public void plusOrdersShowTheCodeAndEndOnTheDay() {
        // The consultation day is set to today, so the order can be ended now.
        long today = System.currentTimeMillis();
        StandInServer.insert("ordersu", "{id:6,uid:1,mid:3,caseid:3,casechildid:3,ordertype:4,orderid:6,orderstatu:2,"
                + "consultstatu:2,resultstatu:0,consumetimel:" + today + ",consumeampm:1,consumecode:'555001',indate:1795000800000}");
        PatientManageActivity a = open(main::to_patientmanage_plus);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_view)).getCurrentItem());
        FragmentClinicPlus page = FragmentClinicPlus.instance;
        String rows = rows(page, "刘杰", "林晓");
        // The new order comes first, shown as 上午 for consumeampm 1. The seeded order is 下午.
        assertTrue(rows, rows.startsWith("林晓 ") && rows.contains("门诊确认码:555001") && rows.contains("上午"));
        assertTrue(rows, rows.contains("结束问诊") && rows.contains("门诊确认码:836201") && rows.contains("下午")
                && rows.contains("查看病程"));

        rowView(page, 0, R.id.opreateBtn).performClick();
        EndDialogActivity dialog = opened.launch(EndDialogActivity.class, TestHost.next(a));
        ((android.widget.EditText) dialog.findViewById(R.id.resultET)).setText("已面诊");
        dialog.endConsult(null);
        assertTrue(TestHost.waitFor(() -> row("ordersu", 6).getIntValue("resultstatu") == 1));
        assertTrue(rows(page, "已结束").startsWith("林晓 "));
    }

    @Test
    public void freeApplicationsAgreeAndIgnore() {
        PatientManageActivity a = open(main::to_patientmanage_free);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_view)).getCurrentItem());
        FragmentClinicFree page = FragmentClinicFree.instance;
        String rows = rows(page, "林晓", "刘杰");
        assertTrue(rows, rows.startsWith("刘杰 ") && rows.contains("申请描述:复诊咨询用药情况。") && rows.contains("电话咨询"));
        assertTrue(rows, rows.contains("林晓 ") && rows.contains("图文咨询") && rows.contains("同意"));

        rowView(page, 1, R.id.apply_agree).performClick();
        // The dialog asks before anything changes, and the negative button leaves the application
        // pending.
        assertEquals("确定同意此条免单申请？", ask().<TextView>findViewById(android.R.id.message).getText().toString());
        ask().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消: nothing
        rowView(page, 1, R.id.apply_agree).performClick();
        ask().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.waitFor(() -> row("freeorder", 1).getIntValue("orderstatu") == 2));
        // Agreeing also sends a chat message to the patient (conversation "user_3").
        assertTrue(TestHost.waitFor(() -> EMChatManager.getInstance().getConversation("user_3") != null));
        assertEquals("我已同意您的免单申请，请描述您的问题", ((TextMessageBody) EMChatManager.getInstance()
                .getConversation("user_3").getLastMessage().getBody()).getMessage());
        assertTrue(rows(page, "已同意").contains("已同意"));

        rowView(page, 0, R.id.apply_ignore).performClick();
        assertEquals("确定忽略此条免单申请？", ask().<TextView>findViewById(android.R.id.message).getText().toString());
        ask().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.waitFor(() -> row("freeorder", 2).getIntValue("orderstatu") == 3));
        assertTrue(rows(page, "已忽略").startsWith("刘杰 "));
    }

    private static AlertDialog ask() {
        // This returns the most recent dialog, so each call reads again whichever dialog is
        // showing now.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void messageBoardAnswerAThread() {
        PatientManageActivity a = open(main::to_patientmanage_messageboard);
        assertEquals(4, ((ViewPager) a.findViewById(R.id.vp_view)).getCurrentItem());
        FragmentMsgBoard page = FragmentMsgBoard.instance;
        String rows = rows(page, "陈雨");
        assertTrue(rows, rows.contains("张医生您好，药膏用完了还需要继续用吗？"));
        list(page).performItemClick(null, 0, 0);
        MsgBoardDetailActivity detail = opened.launch(MsgBoardDetailActivity.class, TestHost.next(a));
        View screen = detail.getWindow().getDecorView();
        assertTrue(TestHost.texts(screen), TestHost.texts(screen).contains("留言: 张医生您好"));

        detail.sendmsg(null);
        // An empty answer is refused, and nothing is sent.
        assertTrue(TestHost.texts(screen).contains("请输入有效内容"));
        ((android.widget.EditText) detail.findViewById(R.id.msgEdittext)).setText("需要，再用一周");
        detail.sendmsg(null);
        // One answer is seeded, so the new answer is the second row.
        assertTrue(TestHost.waitFor(() -> StandInServer.rows("msgboardanswersv2").size() == 2));
        JSONObject answer = (JSONObject) StandInServer.rows("msgboardanswersv2").get(1);
        assertEquals("需要，再用一周", answer.getString("content"));
        assertEquals(1, answer.getIntValue("type"));
        // After the doctor answers, the thread's uunread is 0.
        assertEquals(0, row("msgboardv2", 1).getIntValue("uunread"));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(screen).contains("需要，再用一周")));
    }
}
