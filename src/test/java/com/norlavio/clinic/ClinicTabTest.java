package com.norlavio.clinic;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's 诊所 tab (CLINIC-17, 24): the text / private-doctor consultations and the pending counts. */
@RunWith(RobolectricTestRunner.class)
public class ClinicTabTest {

    private final Opened opened = new Opened();
    private MainActivity main;

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void login() {
        // The rows are reset before login, so the conversations and counts start from the seeded
        // data.
        StandInServer.reset();
        main = opened.launch(MainActivity.class, TestHost.loginAs("13800000001"));
    }

    @After
    public void close() {
        opened.closeAll();
    }

    /** A chat message from a patient's app arrives (key "start": a new consultation was opened). */
    private static void patientWrites(int mid, String text, boolean start) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // The sender "user_" + mid must match the conversation id that unread() looks up.
        m.setFrom("user_" + mid);
        m.addBody(new TextMessageBody(text));
        m.setMsgTime(System.currentTimeMillis());
        if (start) m.setAttribute("key", "start");
        // This hands the message to the chat library as if it had come in from the network.
        EMChatManager.getInstance().receiveMessage(m);
    }

    /** The unread count of a patient's conversation (the chat service keeps earlier tests' messages). */
    private static int unread(int mid) {
        // The count builds up across tests, so the expected texts use this value instead of a
        // fixed number.
        return EMChatManager.getInstance().getConversation("user_" + mid).getUnreadMsgCount();
    }

    private String chats() {
        ListView list = (ListView) main.findViewById(R.id.chatlistview);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Newlines in a row are flattened, so each row is one line of the result.
            sb.append(TestHost.texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
        }
        return sb.toString();
    }

    private boolean chatsShow(String... texts) {
        // The list changes only after the server answers, so the check polls until every text
        // shows up.
        return TestHost.waitFor(() -> {
            String c = chats();
            for (String t : texts) if (!c.contains(t)) return false;
            return true;
        });
    }

    @Test
    public void textAndPrivateConsultationsShowTheLastMessageAndUnreadCount() {
        assertTrue(chats(), chatsShow("陈雨 私人医生", "林晓", "图文咨询", "已结束"));
        // The badge sits in the tab bar, outside the fragment's container, so it is looked up from
        // the root view.
        View tabBadge = main.findViewById(R.id.realtabcontent).getRootView().findViewById(R.id.unread);
        patientWrites(1, "药膏还要继续用吗？", false);
        assertTrue(chats(), chatsShow(unread(1) + " 陈雨 私人医生", "药膏还要继续用吗？"));
        assertEquals(View.VISIBLE, tabBadge.getVisibility());

        // a new paid text consultation: the patient's first message carries key "start"
        StandInServer.insert("ordersu", "{id:6,uid:1,mid:2,caseid:2,casechildid:2,ordertype:1,orderid:6,orderstatu:2,"
                + "consultstatu:2,resultstatu:0,indate:1795000900000}");
        patientWrites(2, "医生您好，背上又长了", true);
        assertTrue(chats(), chatsShow(unread(2) + " 刘杰 图文咨询", "医生您好，背上又长了", unread(1) + " 陈雨"));
    }

    @Test
    public void entriesShowWhatWaitsOnEachPage() {
        TextView phone = (TextView) main.findViewById(R.id.unread_phone), free = (TextView) main.findViewById(R.id.unread_free);
        TextView plus = (TextView) main.findViewById(R.id.unread_plus), board = (TextView) main.findViewById(R.id.unread_msgboard);
        // Both conditions are waited on, because the counts come from separate answers. The seeded
        // data holds 2 pending free applications.
        assertTrue(TestHost.waitFor(() -> "2".equals(free.getText().toString()) && board.getVisibility() == View.VISIBLE));
        assertEquals("1", phone.getText().toString());
        assertEquals("1", plus.getText().toString());
        assertEquals("1", board.getText().toString());

        // The new application is pending (orderstatu 1), so the free count goes from 2 to 3.
        StandInServer.insert("freeorder", "{uid:1,mid:1,mcid:1,mcchildid:1,type:1,orderstatu:1,applydesc:'再次申请'}");
        StandInServer.insert("ordersu", "{uid:1,mid:2,caseid:2,casechildid:2,ordertype:1,orderstatu:2,consultstatu:2}");
        patientWrites(2, "医生您好", true);
        assertTrue(TestHost.waitFor(() -> "3".equals(free.getText().toString())));
        // The new order is a text order (ordertype 1), so the phone count stays 1.
        assertEquals("1", phone.getText().toString());
    }
}
