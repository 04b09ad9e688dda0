/*
 * Exercises the tips home as a guest: MainActivity is launched with is_loged_in false and
 * current_uid "0", and each test waits until FragmentHomeTips lists the two seeded cases. The
 * helpers tips, cases and slider look up live views through the field main each time they are
 * called, so they follow the activity when a test relaunches it. The tests cover the slider and
 * list contents, a pull refresh, a missing network shown as a retry view that loads once
 * connectivity returns, a refresh that outlives its activity, and the intents a case or an
 * advertisement tap starts.
 */
package com.norlavio.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.bean.Advertise;
import com.norlavio.com.norlavio.fragment.homepage.FragmentHomeTips;
import com.norlavio.ui.clinic.CaseDemoDetailActivity;
import com.norlavio.ui.tips.WithWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MAIN-7 and MAIN-8: the tips home (advertisement slider, shared cases) and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTipsTest {

    /**
     * Each test assigns this field before any helper runs, and reassigns it after a relaunch so
     * the helpers read the new screen.
     */
    private MainActivity main;

    @Before
    public void guest() {
        TestHost.startServer();
        // Guest preferences are written before any launch, so MainActivity opens without an
        // account. The network-loss test logs in through MainTest.loggedIn, which overrides them.
        TestHost.pref("is_loged_in", false);
        TestHost.pref("current_uid", "0");
    }

    private FragmentHomeTips tips() {
        // Looked up by the tag 锦囊, the same text the tips tab shows.
        return (FragmentHomeTips) main.getSupportFragmentManager().findFragmentByTag("锦囊");
    }

    private ListView cases() {
        return main.findViewById(R.id.case_demo_listview);
    }

    private SliderLayout slider() {
        return main.findViewById(R.id.slider);
    }

    /** Waits until the shared cases (two in the seed) are listed. */
    private void loaded() {
        // isShown also requires every ancestor to be visible, so the wait ends only when the list
        // with both cases is actually on screen and not hidden behind the retry view.
        assertTrue(TestHost.waitFor(() -> count() == 2 && cases().isShown()));
    }

    /** The cases listed (without the slider header and the load-more footer). */
    private int count() {
        ListView list = cases();
        // The adapter's count includes the slider header and the load-more footer, so both are
        // subtracted. With one of each around the two seeded cases this is 4 - 1 - 1 = 2. With no
        // adapter yet, the result is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void slidesAndSharedCases() {
        main = TestHost.launch(MainActivity.class, null);
        loaded();
        ListView list = cases();
        // Position 0 is the slider header, so the cases sit at adapter positions 1 and 2.
        assertTrue(TestHost.texts(list.getAdapter().getView(1, null, list)).contains("慢性手部湿疹一例"));
        assertTrue(TestHost.texts(list.getAdapter().getView(2, null, list)).contains("面部寻常痤疮联合治疗一例"));
        String descriptions = "";
        // Each of the three slides is selected in turn, and its Advertise is read from the bundle
        // key item. The descriptions are joined with ";" and checked with contains, so the slide
        // order does not matter.
        for (int i = 0; i < 3; i++) {
            slider().setCurrentPosition(i);
            descriptions += ((Advertise) slider().getCurrentSlider().getBundle().getSerializable("item")).getDescription() + ";";
        }
        assertTrue(descriptions, descriptions.contains("银屑病生物制剂治疗进展;") && descriptions.contains("AFCC：痤疮的综合管理;")
                && descriptions.contains("欢迎使用医生端;"));

        // onRefresh is called directly on the fragment. The count staying at 2 after the success
        // text appears shows that a refresh replaces the cases instead of appending them.
        tips().onRefresh();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(main.getWindow().getDecorView()).contains("刷新成功")));
        assertEquals(2, count());
    }

    @Test
    public void offlineShowsTheRetryViewThenLoads() {
        ConnectivityManager cm = (ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept, so it can be restored after the shadow reports no
        // active network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main = TestHost.launch(MainActivity.class, null);
        String retry = main.getString(R.string.loading_failed);
        // The retry view is recognised by the loading_failed string anywhere inside
        // realtabcontent.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(main.findViewById(R.id.realtabcontent)).contains(retry)));
        shadowOf(cm).setActiveNetworkInfo(online);
        View retryView = MainTest.byText(main.findViewById(R.id.realtabcontent), retry);
        // Connectivity is restored before the tap, so the retried load can succeed.
        retryView.performClick();
        loaded();
    }

    @Test
    public void networkLostDuringTheFirstLoadKeepsTheRetryViewAcrossTabs() {
        main = MainTest.loggedIn();
        ConnectivityManager cm = (ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // setCurrentTab followed by executePendingTransactions attaches the tips fragment at once,
        // so its first load has already started when the network is cut.
        MainTest.tabs(main).setCurrentTab(1);
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(cm).setActiveNetworkInfo(null); // the advertisements are on their way, the cases not yet
        String retry = main.getString(R.string.loading_failed);
        assertTrue(TestHost.waitFor(() -> TestHost.texts(main.findViewById(R.id.realtabcontent)).contains(retry)));
        // Leaving the tab and coming back must still show the retry view, not an empty list.
        MainTest.tapTab(main, 0);
        MainTest.tapTab(main, 1);
        assertTrue(TestHost.waitFor(() -> TestHost.texts(main.findViewById(R.id.realtabcontent)).contains(retry)));
        shadowOf(cm).setActiveNetworkInfo(online);
        MainTest.byText(main.findViewById(R.id.realtabcontent), retry).performClick();
        loaded();
    }

    @Test
    public void leavingWhileARefreshRunsThenComingBack() {
        // Built through a controller, so the first instance can be paused, stopped and destroyed
        // while its refresh is still pending.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        main = first.get();
        loaded();
        tips().onRefresh();
        first.pause().stop().destroy();
        // the refresh is answered while the app opens again
        main = TestHost.launch(MainActivity.class, null);
        // The new instance has to complete its own load even though the answer to the old
        // instance's refresh arrives meanwhile.
        loaded();
    }

    @Test
    public void openACaseOrAnArticle() {
        main = TestHost.launch(MainActivity.class, null);
        loaded();
        ListView list = cases();
        // Adapter position 2 is the second case, because position 0 is the header. The detail
        // intent carries its title as refname and its id as a string.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent detail = TestHost.next(main);
        assertEquals(CaseDemoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("面部寻常痤疮联合治疗一例", detail.getStringExtra("refname"));
        assertEquals("1", detail.getStringExtra("id"));

        for (int i = 0; i < 3; i++) {
            slider().setCurrentPosition(i);
            Advertise ad = (Advertise) slider().getCurrentSlider().getBundle().getSerializable("item");
            tips().onSliderClick(slider().getCurrentSlider());
            Intent next = TestHost.next(main);
            // reftype 0 starts nothing and shows a toast. reftype 1 opens the web screen with tag
            // 2, any other reftype with tag 1, and refid is passed on as a string extra id.
            if (ad.getReftype() == 0) {
                assertEquals(null, next);
                assertEquals("不可跳转网页", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(WithWebViewActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(ad.getReftype() == 1 ? 2 : 1, next.getIntExtra("tag", -1));
                assertEquals("" + ad.getRefid(), next.getStringExtra("id"));
            }
        }
    }
}
