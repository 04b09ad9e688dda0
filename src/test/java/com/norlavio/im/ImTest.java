/*
 * Drives incoming pushes, chat events and the "signed in elsewhere" disconnect through
 * Robolectric, with the server started once for the class and reset before each test. Each test
 * collects the notice strings the app sends through ImDataCenter by binding a recorder before it
 * and unbinding it after, so the assertions on notices see only that test's strings. The helpers
 * build custom pushes and received text messages, read tab indicators from the shadow TabHost
 * specs, and reach the notification manager so tests can inspect posted notifications.
 */
package com.norlavio.im;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.base.PfkApplication;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.ui.login.LoginActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM-1 to IM-10: pushes, chat events and the unread marks of the main screen, the other-device dialog, chat login (IM-11 is in clinic/PatientManageTest, CLINIC-13). */
@RunWith(RobolectricTestRunner.class)
public class ImTest {

    /**
     * Notice strings received during the current test; tests clear it midway when a later step
     * must be checked on its own.
     */
    private final List<String> notices = new ArrayList<>();
    /**
     * Held in a field so that the very instance bound in listen is the one handed to
     * unbindListener in unlisten.
     */
    private final ActivityListen recorder = notices::add;

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void listen() {
        // Resets the server's data so that rows changed by one test do not reach the next.
        StandInServer.reset();
        ImDataCenter.getInstance().bindListener(recorder);
    }

    @After
    public void unlisten() {
        // Unbinds so that notices sent while later tests run are not added to this discarded test
        // instance's list.
        ImDataCenter.getInstance().unbindListener(recorder);
    }

    /**
     * Logs in with the given phone and opens the main screen with the Intent that loginAs returns.
     */
    private static MainActivity loggedIn(String phone) {
        return TestHost.launch(MainActivity.class, TestHost.loginAs(phone));
    }

    /**
     * A push with display_type "custom"; a null uid leaves out the "uid" extra, which the first
     * test uses for a push addressed to no user.
     */
    private static UMessage custom(String uid) {
        UMessage msg = new UMessage();
        msg.display_type = "custom";
        if (uid != null) msg.extra.put("uid", uid);
        return msg;
    }

    /**
     * A received TXT message from the given sender; the "key" attribute is set only when not null,
     * e.g. "start" for the patient message in the tab test.
     */
    private static EMMessage chat(String from, String key) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody("你好"));
        m.setFrom(from);
        if (key != null) m.setAttribute("key", key);
        return m;
    }

    /**
     * The indicator view is reached by extracting the shadow of the spec found by tag, since that
     * shadow is what holds it.
     */
    private static View indicator(TabHost tabs, String tag) {
        return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs).getSpecByTag(tag))).getIndicatorAsView();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** IM-1, IM-2, IM-5: after login the device takes pushes under alias u_<uid>; only an order push for this user refreshes. */
    @Test
    public void orderPushForThisUserRefreshesTheOrders() {
        // Disabling the agent and clearing the "users" alias first makes the later assertions
        // prove that logging in and opening the main screen enabled it and set alias u_1
        // (13800000001 is user 1).
        PushAgent agent = PushAgent.getInstance(TestHost.app());
        agent.disable();
        agent.addAlias("", "users");
        TestHost.loginAs("13800000001");
        TestHost.launch(MainActivity.class, null);
        assertTrue(agent.isEnabled());
        assertTrue(TestHost.waitFor(() -> "u_1".equals(agent.getAlias("users"))));

        // A push for uid 1: waits until UTrack lists it as clicked, then exactly one
        // "refreshordertext" notice must have arrived.
        UMessage mine = custom("1");
        agent.deliver(mine);
        TestHost.waitFor(() -> UTrack.getInstance(TestHost.app()).getClicked().contains(mine));
        assertEquals(1, notices.stream().filter("refreshordertext"::equals).count());
        assertTrue(UTrack.getInstance(TestHost.app()).getClicked().contains(mine));

        // Cleared so the push for uid 2 is judged alone: after 10 ms it must have caused no notice
        // and must not be marked clicked.
        notices.clear();
        UMessage other = custom("2");
        agent.deliver(other);
        TestHost.later(10);
        assertTrue(notices.isEmpty());
        assertFalse(UTrack.getInstance(TestHost.app()).getClicked().contains(other));

        // A push without a uid still reaches the listener: notices goes from empty to one entry.
        agent.deliver(custom(null));
        assertEquals(1, notices.size());
    }

    /** IM-3: builder_id 1 is shown with the app's own layout, any other id in the default style. */
    @Test
    public void pushNotificationWithOwnLayoutForBuilderOne() {
        PushAgent agent = PushAgent.getInstance(TestHost.app());
        // Enabled here because the agent state is not set up by any login in this test.
        agent.enable();
        UMessage msg = new UMessage();
        msg.builder_id = 1;
        msg.title = "新订单";
        msg.text = "您有一个新的电话订单";
        msg.ticker = "新订单";
        agent.deliver(msg);
        // The first posted notification uses the app's own layout; it is inflated into a
        // FrameLayout to read the title and text fields, and must cancel itself when tapped.
        Notification own = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(R.layout.notification_view, own.contentView.getLayoutId());
        View shown = own.contentView.apply(TestHost.app(), new FrameLayout(TestHost.app()));
        assertEquals("新订单", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("您有一个新的电话订单", ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());
        assertTrue((own.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The same message with builder_id 0 yields the second notification, which has no custom
        // content view and carries the title in its extras.
        msg.builder_id = 0;
        agent.deliver(msg);
        Notification plain = shadowOf(notifications()).getAllNotifications().get(1);
        assertNull(plain.contentView);
        assertEquals("新订单", plain.extras.getString(Notification.EXTRA_TITLE));
    }

    /** IM-6, IM-7, IM-8: new chat messages mark the clinic tab (patients) and the social tab (doctors, circles). */
    @Test
    public void chatMessagesMarkTheClinicAndSocialTabs() {
        // The two unread dots are looked up once and checked after each message, so their
        // visibility must change in place.
        MainActivity main = loggedIn("13800000001");
        // Robolectric's TabHost keeps the tab indicators in its specs, not in the TabWidget
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        View clinicDot = indicator(tabs, "诊所").findViewById(R.id.unread);
        View socialDot = indicator(tabs, "社交").findViewById(R.id.unread);

        // A message from user_3 with key "start" must send both the order and unread notices and
        // show the clinic tab's dot.
        EMChatManager.getInstance().receiveMessage(chat("user_3", "start"));
        assertTrue(notices.contains("refreshordertext"));
        assertTrue(notices.contains("refresunreadtext"));
        assertEquals(View.VISIBLE, clinicDot.getVisibility());
        // a screen of the app is in front: no status-bar notification
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        notices.clear();
        // A message from doctor_2 without a key shows the social tab's dot but sends neither the
        // unread nor the contact-unread notice.
        EMChatManager.getInstance().receiveMessage(chat("doctor_2", null));
        assertEquals(View.VISIBLE, socialDot.getVisibility());
        assertFalse(notices.contains("refresunreadtext"));
        assertFalse(notices.contains("refreshcontactUnread"));

        // Switches to tab index 2 and lets it settle for 10 ms before posting the list-changed
        // event, after which the conversation list must have rows.
        tabs.setCurrentTab(2);
        TestHost.later(10);
        EMChatManager.getInstance().post(new EMNotifierEvent(EMNotifierEvent.Event.EventConversationListChanged, null));
        assertTrue(notices.contains("refreshcontactUnread"));
        ListView conversations = (ListView) main.findViewById(R.id.conversationlv);
        assertTrue(conversations.getAdapter().getCount() > 0);
        notices.clear();
        // An offline-message event must send the contact-unread notice as well, checked on a
        // cleared list.
        EMChatManager.getInstance().post(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, null));
        assertTrue(notices.contains("refreshcontactUnread"));
    }

    /** IM-9: "signed in on another device" logs out of chat and, after the dialog, back to login; a removed account is ignored. */
    @Test
    public void signedInElsewhereShowsDialogAndGoesBackToLogin() {
        MainActivity main = loggedIn("13800000001");
        // The latest dialog before the disconnects; the first disconnect code must leave it
        // unchanged, i.e. open no new dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        EMChatManager.getInstance().disconnect(-1023);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

        // The second disconnect code opens the non-cancelable logout dialog and has already
        // cleared the chat's current user.
        EMChatManager.getInstance().disconnect(-1014);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下线通知", shadowOf(dialog).getTitle().toString());
        assertEquals("您的帐号已在其他设备登录", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(EMChatManager.getInstance().getCurrentUser());

        // Confirming empties the saved password, sets is_loged_in to "false", starts LoginActivity
        // and finishes the main screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.later(10);
        assertEquals("", TestHost.pref("user_password"));
        assertEquals("false", TestHost.pref("is_loged_in"));
        assertEquals(LoginActivity.class.getName(), TestHost.next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** IM-10: the chat account is doctor_<uid> with the login's imtoken; logging out leaves the chat. */
    @Test
    public void chatAccountFollowsTheAppAccount() {
        // User 2 logs into chat as doctor_2, and the chat password kept by the application equals
        // the login's imtoken.
        TestHost.loginAs("13800000002");
        PfkApplication app = PfkApplication.getInstance();
        assertEquals("doctor_2", EMChatManager.getInstance().getCurrentUser());
        assertEquals("doctor_2", app.getUserName());
        assertEquals(app.getLoginUser().getImtoken(), app.getPassword());

        // The assertion right after logout, with no wait, requires onSuccess to have run before
        // logout returns.
        final boolean[] done = new boolean[1];
        app.logout(true, new com.easemob.EMCallBack() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        assertTrue(done[0]);
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertFalse(PfkApplication.hxSDKHelper.isLogined());
    }
}
