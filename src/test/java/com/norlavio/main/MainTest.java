/*
 * Checks the main screen's four tabs, the screens their entries open, and the data loaded at
 * start, against the StandInServer started before each test. Most tests log in through loggedIn,
 * which types the seed account on LoginActivity and launches MainActivity with the intent the
 * login produced. The static helpers collect the tab indicators, tap a tab, find a visible view by
 * its exact text, and report which activity class a tap started; HomeTipsTest reuses loggedIn,
 * tabs, tapTab and byText. The verification gates are exercised by changing both the is_named
 * preference and the application's MyInfo.
 */
package com.norlavio.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.base.PfkApplication;
import com.norlavio.ui.clinic.ClinicSetActivity;
import com.norlavio.ui.clinic.PatientManageActivity;
import com.norlavio.ui.contact.ContactBookActivity;
import com.norlavio.ui.contact.QandAActivity;
import com.norlavio.ui.login.LoginActivity;
import com.norlavio.ui.me.FeedBackActivity;
import com.norlavio.ui.me.IdentificateActivity;
import com.norlavio.ui.me.MyDemissionActivity;
import com.norlavio.ui.me.PerCenterActivity;
import com.norlavio.ui.me.SetAndHelpActivity;
import com.norlavio.ui.tips.AcademicActivity;
import com.norlavio.ui.tips.AfccActivity;
import com.norlavio.ui.tips.CaseDemoActivity;
import com.norlavio.ui.tips.CureGuidActivity;
import com.norlavio.ui.tips.MedicineActivity;
import com.norlavio.ui.tips.WithWebViewActivity;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MAIN-1 to MAIN-6 and MAIN-9: the main screen, its tabs, what they open, the data loaded at start. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void server() {
        TestHost.startServer();
    }

    /** Logs 13800000001 in on the login screen and opens the main screen as the login does. */
    static MainActivity loggedIn() {
        LoginActivity login = TestHost.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edt_txt_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_txt_password)).setText("12345678");
        // login(null) is the button's handler. The screen it opens comes later, so the wait keeps
        // asking TestHost.next until an intent appears.
        login.login(null);
        final Intent[] next = new Intent[1];
        assertTrue(TestHost.waitFor(() -> (next[0] = TestHost.next(login)) != null));
        // Launching with the login's own intent keeps any extras the login put on it.
        return TestHost.launch(MainActivity.class, next[0]);
    }

    static FragmentTabHost tabs(MainActivity main) {
        return main.findViewById(android.R.id.tabhost);
    }

    /** The tab indicators (Robolectric's TabHost keeps them as its own children, not in the TabWidget). */
    static java.util.List<View> indicators(MainActivity main) {
        java.util.List<View> list = new java.util.ArrayList<>();
        // Only children that contain a tab_title view count as indicators, which leaves out the
        // tab content and the widget. Child order is kept, so index 0 is the first tab.
        for (int i = 0; i < tabs(main).getChildCount(); i++) {
            View v = tabs(main).getChildAt(i);
            if (v.findViewById(R.id.tab_title) != null) list.add(v);
        }
        return list;
    }

    /** A tap on a tab: the indicator's own listener if the screen set one, else what the TabWidget does. */
    static void tapTab(MainActivity main, int index) {
        View indicator = indicators(main).get(index);
        // A click listener set by the screen takes priority over setCurrentTab. In the guest test,
        // such a listener is what keeps the guest on tab 1.
        if (indicator.hasOnClickListeners()) indicator.performClick();
        else tabs(main).setCurrentTab(index);
        // The result is ignored. The call is made for what waitFor does while it runs, so work
        // queued by the tap can take place before the caller asserts.
        TestHost.waitFor(() -> true);
    }

    static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.ToolbarTitle)).getText().toString();
    }

    /** The visible view showing exactly this text. */
    static View byText(View root, String text) {
        // Depth-first search. A view that is not VISIBLE is skipped together with its whole
        // subtree, so text on hidden tabs never matches.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The text has to be equal, not just contained, so a label that is part of a longer text
        // does not match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the view with this text and returns the class the screen started. */
    static String open(MainActivity main, String text) {
        final View[] found = new View[1];
        // The result of the wait is ignored. If the view never appears, found stays null and
        // assertNotNull fails with the text as its message.
        TestHost.waitFor(() -> (found[0] = byText(main.getWindow().getDecorView(), text)) != null);
        View v = found[0];
        assertNotNull(text, v);
        v.performClick();
        Intent next = TestHost.next(main);
        // Null when the tap started nothing, so callers can assert that an entry was refused.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void fourTabsForTheDoctor() {
        MainActivity main = loggedIn();
        String tabTexts = "";
        for (View v : indicators(main)) tabTexts += TestHost.texts(v);
        // Each indicator's texts end with a newline, so the four indicators, in tab order, join
        // into exactly this string.
        assertEquals("诊所\n锦囊\n社交\n我的\n", tabTexts);
        assertEquals(0, tabs(main).getCurrentTab());
        // clinic_set and img_patient_manage belong to the clinic tab: they are hidden on the 我的
        // tab and shown again on the clinic tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.clinic_set).getVisibility());
        tapTab(main, 3);
        assertEquals("我的", title(main));
        assertEquals(View.GONE, main.findViewById(R.id.clinic_set).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_patient_manage).getVisibility());
        String me = TestHost.texts(main.findViewById(R.id.realtabcontent));
        assertTrue(me, me.contains("张明\n北京市皮肤病医院\n"));
        tapTab(main, 0);
        assertEquals("诊所", title(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_patient_manage).getVisibility());

        // a chat event asks for the social tab
        MainActivity social = TestHost.launch(MainActivity.class, new Intent(TestHost.app(), MainActivity.class).putExtra("tag", true));
        // The boolean extra tag set to true makes the screen open on tab 2.
        assertEquals(2, tabs(social).getCurrentTab());
        assertEquals("社交", title(social));
    }

    @Test
    public void guestSeesTheTipsAndALoginHint() {
        // With guest preferences the screen opens on tab 1, and each of the four taps leaves it
        // there.
        TestHost.pref("is_loged_in", false);
        TestHost.pref("is_named", false);
        TestHost.pref("current_uid", "0");
        MainActivity main = TestHost.launch(MainActivity.class, null);
        assertEquals(1, tabs(main).getCurrentTab());
        assertEquals("锦囊", title(main));
        assertEquals(View.GONE, main.findViewById(R.id.clinic_set).getVisibility());
        for (int i = 0; i < 4; i++) {
            tapTab(main, i);
            assertEquals(1, tabs(main).getCurrentTab());
        }
        // The refused taps show a login hint. Its positive button starts LoginActivity, which
        // started waits for because the click's work may run later.
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("尚未登录，是否登录?", shadowOf(hint).getMessage().toString());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void dictionariesDrugsAndUpdateCheckAtStart() {
        MainActivity main = loggedIn();
        // The update check at start is made with this activity and limited to Wi-Fi.
        assertEquals(main, UmengUpdateAgent.getLastCheck());
        assertTrue(UmengUpdateAgent.isUpdateOnlyWifi());
        PfkApplication app = PfkApplication.getInstance();
        // The dictionaries arrive in the background, so the wait requires all four maps and all
        // six drugs before any entry is read.
        assertTrue(TestHost.waitFor(() -> app.getMainpromap() != null && app.getCommentypemap() != null
                && app.getCasetypemap() != null && app.getGoodattypemap() != null && app.getMedicineIdandName().size() == 6));
        assertEquals("瘙痒", app.getMainpromap().get("1"));
        assertEquals("白癜风", app.getCommentypemap().get("4"));
        assertEquals("皮肤肿瘤", app.getCasetypemap().get("4"));
        assertEquals("荨麻疹", app.getGoodattypemap().get("3"));
        assertEquals("卤米松乳膏", app.getMedicineIdandName().get("6"));
        assertEquals("西替利嗪片", app.getMedicineIdandCommenName().get("2"));
        assertEquals(6, app.getCommentypelist().size());
        assertEquals(4, app.getCasetypelist().size());
    }

    @Test
    public void clinicFeaturesNeedAVerifiedDoctor() {
        MainActivity main = loggedIn();
        main.findViewById(R.id.clinic_set).performClick();
        assertEquals(ClinicSetActivity.class.getName(), TestHost.next(main).getComponent().getClassName());
        String[] entries = {"患者", "电话", "免费", "加号", "留言"};
        int[] tags = {R.string.patient_str, R.string.clinic_phone, R.string.clinic_free, R.string.clinic_plus, R.string.clinic_messageboard};
        // Each clinic entry opens PatientManageActivity, and the tag extra holds the string
        // resource at the same index in tags, telling that screen which list to show.
        for (int i = 0; i < entries.length; i++) {
            View v = byText(main.findViewById(R.id.realtabcontent), entries[i]);
            v.performClick();
            Intent next = TestHost.next(main);
            assertEquals(PatientManageActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(tags[i], next.getIntExtra("tag", 0));
        }
        tapTab(main, 2);
        assertEquals(ContactBookActivity.class.getName(), open(main, "通讯录"));

        // not verified: a hint that offers the verification instead
        TestHost.pref("is_named", false);
        // With is_named false and namedflag 0, the phone entry shows a verification hint instead
        // of starting a screen.
        app().getMyInfo().setNamedflag(0);
        main.to_patientmanage_phone(null);
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未进行身份认证，是否去认证?", shadowOf(hint).getMessage().toString());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(IdentificateActivity.class.getName(), started(main));
        // With namedflag 1, the contact book entry starts nothing and shows the message that
        // verification is under review.
        app().getMyInfo().setNamedflag(1);
        assertEquals(null, open(main, "通讯录"));
        assertEquals("身份认证审核中，请耐心等待", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The class of the next activity the screen starts, waiting for the dialog's click to run. */
    static String started(MainActivity main) {
        final Intent[] next = new Intent[1];
        // A timeout in the wait leaves next[0] null, and the method then returns null.
        TestHost.waitFor(() -> (next[0] = TestHost.next(main)) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    private static PfkApplication app() {
        // The application singleton, whose MyInfo the gate tests change directly.
        return PfkApplication.getInstance();
    }

    @Test
    public void tipsSocialAndMeEntriesOpenTheirScreens() {
        MainActivity main = loggedIn();
        tapTab(main, 1);
        assertEquals(CaseDemoActivity.class.getName(), open(main, "病例"));
        assertEquals(MedicineActivity.class.getName(), open(main, "药品"));
        assertEquals(AcademicActivity.class.getName(), open(main, "学术"));
        assertEquals(AfccActivity.class.getName(), open(main, "AFCC"));
        assertEquals(CureGuidActivity.class.getName(), open(main, "诊疗指南"));
        tapTab(main, 2);
        assertEquals(QandAActivity.class.getName(), open(main, "疾病问答"));
        tapTab(main, 3);
        assertEquals(PerCenterActivity.class.getName(), open(main, "个人中心"));
        assertEquals(MyDemissionActivity.class.getName(), open(main, "我的二维码"));
        assertEquals(SetAndHelpActivity.class.getName(), open(main, "设置与帮助"));
        assertEquals(FeedBackActivity.class.getName(), open(main, "意见反馈"));
    }

    @Test
    public void myEarningsPage() {
        MainActivity main = loggedIn();
        tapTab(main, 3);
        // The wallet entry starts WithWebViewActivity with tag 3.
        byText(main.getWindow().getDecorView(), "我的钱包").performClick();
        Intent next = TestHost.next(main);
        assertEquals(3, next.getIntExtra("tag", 0));
        WithWebViewActivity web = TestHost.launch(WithWebViewActivity.class, next);
        assertEquals("我的钱包", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The web view is waited for because the screen may add it only after launch.
        assertTrue(TestHost.waitFor(() -> web.findViewById(R.id.mVebView) != null));
        WebView page = web.findViewById(R.id.mVebView);
        // Only the path suffix is compared, and on failure the assertion message shows the URL
        // that was actually loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/Doctor/income/id/1.html"));
    }
}
