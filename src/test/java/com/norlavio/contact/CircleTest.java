package com.norlavio.contact;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.ui.contact.AddGroupActivity;
import com.norlavio.ui.contact.CircleAlterActivity;
import com.norlavio.ui.contact.CircleDetialsActivity;
import com.norlavio.ui.contact.CircleMembersActivity;
import com.norlavio.ui.contact.CircleMsgActivity;
import com.norlavio.ui.contact.CreateCircleActivity;
import com.norlavio.ui.contact.DocDetialsActivity;
import com.norlavio.ui.contact.InviteActivity;
import com.norlavio.ui.contact.MyGroupActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CONTACT-7..19: my circles, searching, joining, applying, leaving, managing, creating, members, invitations. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; data is reset before every test.
        TestHost.startServer();
    }

    @Before
    public void seed() {
        StandInServer.reset();
    }

    /**
     * The groupid extra selects the circle; the name label filling in is the sign that the server
     * answer has been applied.
     */
    static CircleDetialsActivity details(String groupid) {
        CircleDetialsActivity d = TestHost.launch(CircleDetialsActivity.class,
                new Intent(TestHost.app(), CircleDetialsActivity.class).putExtra("groupid", groupid));
        TextView name = d.findViewById(R.id.circlename);
        // The assert turns a missing answer into a test failure rather than a silent timeout.
        assertTrue(TestHost.waitFor(() -> name.getText().length() > 0));
        return d;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row of the table whose field equals value and, when field2 is not null,
     * whose field2 equals value2. Both sides are compared as strings, so an int 1 matches a stored
     * "1". Returns null when none match, which lets tests prove that a row was deleted.
     */
    static JSONObject row(String table, String field, Object value, String field2, Object value2) {
        for (Object o : StandInServer.rows(table)) {
            JSONObject r = (JSONObject) o;
            if (String.valueOf(value).equals(r.getString(field)) && (field2 == null || String.valueOf(value2).equals(r.getString(field2)))) {
                return r;
            }
        }
        return null;
    }

    /** CONTACT-7, 9, 16, 12: a member sees his circles, one circle's details and members, and leaves it. */
    @Test
    public void myCirclesMembersAndLeave() {
        // A member of two circles; both are listed in the order the server returns.
        ContactHost.login("13800000003");
        MyGroupActivity groups = TestHost.launch(MyGroupActivity.class, null);
        ListView lv = groups.findViewById(R.id.mygrouplv);
        ContactHost.expectRows(lv, "痤疮诊疗交流群 \n银屑病病例讨论 \n");
        ContactHost.click(lv, 0);
        Intent open = TestHost.next(groups);
        // The group id in the intent ("1000001") is not the table id; this circle is id 1 in the
        // tables, as the asserts below on cid 1 show.
        assertEquals("1000001", open.getStringExtra("groupid"));

        CircleDetialsActivity d = details("1000001");
        assertEquals("痤疮诊疗交流群", text(d, R.id.circlename));
        assertEquals("痤疮", text(d, R.id.circletype));
        assertEquals("点击查看大图", text(d, R.id.headhint));
        assertEquals("圈子描述 :  交流痤疮的诊疗经验。", text(d, R.id.circle_desc));
        assertEquals("圈内成员 :  2人", text(d, R.id.current_num));
        assertEquals("人数上限 :  50人", text(d, R.id.max_num));
        // For a member who is not the host, the audit switch is hidden and the action button
        // offers to leave.
        assertEquals(View.GONE, d.findViewById(R.id.circletails_switch).getVisibility());
        assertEquals("退出圈子", text(d, R.id.opratetv));

        d.toCircleMemberList(null);
        Intent membersIntent = TestHost.next(d);
        // The host flag travels as the string "false", not as a boolean extra.
        assertEquals("false", membersIntent.getStringExtra("ishost"));
        CircleMembersActivity members = TestHost.launch(CircleMembersActivity.class, membersIntent);
        assertEquals(View.GONE, members.findViewById(R.id.invitebtn).getVisibility());
        ListView mlv = members.findViewById(R.id.simplelistview);
        ContactHost.expectRows(mlv, "王芳 杭州市第三人民医院 \n李华 圈主 上海市皮肤病医院 \n");
        // The second row is the circle's host, whose intent carries uid 2 and member id 1.
        ContactHost.click(mlv, 1);
        Intent member = TestHost.next(members);
        assertEquals("2", member.getStringExtra("uid"));
        assertEquals("false", member.getStringExtra("ishost"));
        assertEquals("1", member.getStringExtra("memberid"));

        // Leaving deletes the membership row and lowers currentnum from 2 to 1.
        d.findViewById(R.id.opratetv).performClick();
        assertTrue(TestHost.waitFor(d::isFinishing));
        assertNull(row("circlemember", "cid", 1, "uid", 3));
        assertEquals(1, row("circle", "id", 1, null, null).getIntValue("currentnum"));
    }

    /** CONTACT-8, 10, 7: search circles by name (blank refused; one finding none empties the list) and join an open one; joining twice gets the server's answer; the next login lists it. */
    @Test
    public void searchAndJoinOpenCircle() {
        ContactHost.login("13800000001");
        AddGroupActivity add = TestHost.launch(AddGroupActivity.class, null);
        // The friend area stays hidden on this screen.
        assertEquals(View.GONE, add.findViewById(R.id.friendLL).getVisibility());
        EditText search = add.findViewById(R.id.searchEt);
        // A blank search is refused with a message on screen and sends no request.
        search.setText(" ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestHost.texts(add.getWindow().getDecorView()).contains("请输入有效内容"));
        search.setText("痤疮");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lv = add.findViewById(R.id.recommendlv);
        assertTrue(TestHost.waitFor(() -> lv.getAdapter().getCount() > 0));
        // Each row shows name, type, current/quota (2/50) and description.
        assertEquals("痤疮诊疗交流群 痤疮 2/50 交流痤疮的诊疗经验。 \n", ContactHost.draw(lv));
        ContactHost.click(lv, 0);
        assertEquals("1000001", TestHost.next(add).getStringExtra("groupid"));
        search.setText("没有这个圈子");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match must empty the list rather than keep the old rows.
        assertTrue(TestHost.waitFor(() -> lv.getAdapter().getCount() == 0));

        CircleDetialsActivity d = details("1000001");
        assertEquals("加入圈子", text(d, R.id.opratetv));
        d.findViewById(R.id.opratetv).performClick();
        assertTrue(TestHost.waitFor(d::isFinishing));
        assertEquals("加入圈子成功", ShadowToast.getTextOfLatestToast());
        // Joining an open circle stores auditstatu 2 at once and raises currentnum from 2 to 3.
        assertEquals(2, row("circlemember", "cid", 1, "uid", 1).getIntValue("auditstatu"));
        assertEquals(3, row("circle", "id", 1, null, null).getIntValue("currentnum"));

        CircleDetialsActivity again = details("1000001");
        // A second join gets the server's already-member answer as a toast, and the screen stays
        // open.
        again.findViewById(R.id.opratetv).performClick();
        assertTrue(TestHost.waitFor(() -> "您已是该群成员".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());

        // A new login reloads the list from the server, which now includes the joined circle.
        ContactHost.login("13800000001");
        ListView mine = TestHost.launch(MyGroupActivity.class, null).findViewById(R.id.mygrouplv);
        ContactHost.expectRows(mine, "痤疮诊疗交流群 \n");
    }

    /** CONTACT-11, 18: two doctors apply to the audited circle; its host agrees to one and refuses the other. */
    @Test
    public void applyAndHostDecides() {
        // Both doctors apply to the second circle, which requires audit.
        for (String user : new String[]{"13800000001", "13800000002"}) {
            ContactHost.login(user);
            CircleDetialsActivity d = details("1000002");
            TextView op = d.findViewById(R.id.opratetv);
            assertEquals("申请加入", op.getText().toString());
            op.performClick();
            // After the click the button reads as applied and can no longer be clicked.
            assertTrue(TestHost.waitFor(() -> "已申请".equals(op.getText().toString())));
            assertEquals("已提交申请，请耐心等待审核。", ShadowToast.getTextOfLatestToast());
            assertFalse(op.isClickable());
        }
        // The application message is built from the circle's name.
        assertEquals("申请加入群聊银屑病病例讨论", row("circlemember", "cid", 2, "uid", 1).getString("auditmsg"));

        ContactHost.login("13800000003");
        MyGroupActivity groups = TestHost.launch(MyGroupActivity.class, null);
        // The host opens the application messages from his circle list.
        groups.toApplyMsg(null);
        CircleMsgActivity msgs = TestHost.launch(CircleMsgActivity.class, TestHost.next(groups));
        ListView lv = msgs.findViewById(R.id.simplelistview);
        ContactHost.expectRows(lv, "李华 申请加入群聊银屑病病例讨论 同意 拒绝 \n张明 申请加入群聊银屑病病例讨论 同意 拒绝 \n");
        // getView with a null convertView builds a fresh row, and its agree button acts on the row
        // at that position.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.apply_agree).performClick();
        assertTrue(TestHost.waitFor(() -> ContactHost.draw(lv).contains("已同意")));
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.apply_refuse).performClick();
        ContactHost.expectRows(lv, "李华 申请加入群聊银屑病病例讨论 已拒绝 \n张明 申请加入群聊银屑病病例讨论 已同意 \n");
        // The agreed applicant, uid 1, gets auditstatu 2, the same value a direct join stores. The
        // refused one, uid 2, gets 1, and currentnum counts only the agreed one.
        assertEquals(2, row("circlemember", "cid", 2, "uid", 1).getIntValue("auditstatu"));
        assertEquals(1, row("circlemember", "cid", 2, "uid", 2).getIntValue("auditstatu"));
        assertEquals(2, row("circle", "id", 2, null, null).getIntValue("currentnum"));
    }

    /** CONTACT-9 (host), 14: the host switches off the audit, alters quota (blank, spaces and too long refused) and description and the avatar. */
    @Test
    public void hostManagesCircle() throws Exception {
        ContactHost.login("13800000003");
        CircleDetialsActivity d = details("1000002");
        // The host sees the image-change hint and a dissolve button.
        assertEquals("点击更换图片", text(d, R.id.headhint));
        assertEquals("解散圈子", text(d, R.id.opratetv));
        Switch audit = d.findViewById(R.id.circletails_switch);
        assertEquals(View.VISIBLE, audit.getVisibility());
        assertTrue(audit.isChecked());
        // Clicking the switch saves at once; isaudit becomes 0 on the server.
        audit.performClick();
        assertTrue(TestHost.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, row("circle", "id", 2, null, null).getIntValue("isaudit"));

        // Tapping the quota opens the alter screen with the current quota 20 filled in.
        d.findViewById(R.id.max_num).performClick();
        Intent alterNum = TestHost.next(d);
        CircleAlterActivity alter = TestHost.launch(CircleAlterActivity.class, alterNum);
        EditText num = alter.findViewById(R.id.numET);
        assertEquals("20", num.getText().toString());
        for (String invalid : new String[]{"", "  ", "99999999999"}) {
            // Toasts are cleared each round, so each assert sees the message from this attempt
            // only.
            ShadowToast.reset();
            num.setText(invalid);
            alter.saveAlter(null);
            assertEquals("请输入有效内容", ShadowToast.getTextOfLatestToast());
        }
        // A quota below the current member count is refused before anything is sent.
        num.setText("0");
        alter.saveAlter(null);
        assertEquals("人数设置小于当前圈子人数，请重新输入", ShadowToast.getTextOfLatestToast());
        num.setText("30");
        alter.saveAlter(null);
        assertTrue(TestHost.waitFor(alter::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(30, row("circle", "id", 2, null, null).getIntValue("quota"));
        // The alter screen's result is handed back by hand, as Robolectric does not deliver it, so
        // the details screen can update its label.
        shadowOf(d).receiveResult(alterNum, Activity.RESULT_OK, shadowOf(alter).getResultIntent());
        assertEquals("人数上限 :  30人", text(d, R.id.max_num));

        d.findViewById(R.id.circle_desc).performClick();
        Intent alterDesc = TestHost.next(d);
        alter = TestHost.launch(CircleAlterActivity.class, alterDesc);
        EditText desc = alter.findViewById(R.id.descET);
        assertEquals("银屑病疑难病例讨论，入群需审核。", desc.getText().toString());
        desc.setText("银屑病病例讨论，欢迎加入。");
        alter.saveAlter(null);
        // alter is reassigned, so the lambda needs this effectively final copy.
        CircleAlterActivity a2 = alter;
        assertTrue(TestHost.waitFor(a2::isFinishing));
        shadowOf(d).receiveResult(alterDesc, Activity.RESULT_OK, shadowOf(alter).getResultIntent());
        assertEquals("圈子描述 :  银屑病病例讨论，欢迎加入。", text(d, R.id.circle_desc));
        assertEquals("银屑病病例讨论，欢迎加入。", row("circle", "id", 2, null, null).getString("description"));

        // pickPicture supplies an image to the flow started by the avatar click; the upload is
        // stored under upload/ and its file exists.
        ContactHost.pickPicture(d, () -> d.findViewById(R.id.avatar).performClick());
        assertTrue(TestHost.waitFor(() -> "头像更改成功".equals(ShadowToast.getTextOfLatestToast())));
        String img = row("circle", "id", 2, null, null).getString("img");
        assertTrue(img, img.startsWith("upload/"));
        assertNotNull(StandInServer.file(img));

        // A circle inserted with no description still opens the description editor.
        StandInServer.insert("circle", "{\"startuid\":3,\"name\":\"无描述圈\",\"quota\":20,\"currentnum\":1,\"type\":3,\"isaudit\":0,\"groupid\":\"1000009\"}");
        CircleDetialsActivity bare = details("1000009");
        bare.findViewById(R.id.circle_desc).performClick();
        assertEquals("desc", TestHost.next(bare).getStringExtra("tag"));
    }

    /** A full circle is refused locally: joining when the count reaches the quota, applying when it equals it. */
    @Test
    public void fullCircleRefusesJoinAndApply() {
        // Each entry holds the host's login, the circle's table id, and the quota to set. The
        // quota equals the circle's member count, 2 for circle 1 and 1 for circle 2.
        String[][] hosts = {{"13800000002", "1", "2"}, {"13800000003", "2", "1"}};
        for (String[] h : hosts) {
            ContactHost.login(h[0]);
            // The alter screen is started directly with the quota tag, so the host sets the quota
            // equal to the member count.
            CircleAlterActivity alter = TestHost.launch(CircleAlterActivity.class, new Intent(TestHost.app(), CircleAlterActivity.class)
                    .putExtra("tag", "num").putExtra("default", "50").putExtra("current", h[2]).putExtra("id", h[1]));
            ((EditText) alter.findViewById(R.id.numET)).setText(h[2]);
            alter.saveAlter(null);
            assertTrue(TestHost.waitFor(alter::isFinishing));
        }
        ContactHost.login("13800000001");
        for (String groupid : new String[]{"1000001", "1000002"}) {
            CircleDetialsActivity d = details(groupid);
            d.findViewById(R.id.opratetv).performClick();
            // Both the join and the apply are refused on the device, with the full-circle toast.
            assertEquals("当前圈子人数已达上限", ShadowToast.getTextOfLatestToast());
        }
        // The wait always times out; it only gives any stray request time to reach the server
        // before the check below.
        TestHost.waitFor(() -> false);
        // No membership row exists for uid 1 in any circle.
        assertNull(row("circlemember", "uid", 1, null, null));
    }

    /** CONTACT-15, 13: creating a circle checks each field in turn (a quota too long refused); the new circle's host dissolves it; its members can't be opened then. */
    @Test
    public void createCircleThenDissolve() throws Exception {
        ContactHost.login("13800000001");
        MyGroupActivity groups = TestHost.launch(MyGroupActivity.class, null);
        // A doctor with no circles sees the empty hint.
        assertEquals(View.VISIBLE, groups.findViewById(R.id.nogrouphint).getVisibility());
        groups.toCreateCircle(null);
        CreateCircleActivity create = TestHost.launch(CreateCircleActivity.class, TestHost.next(groups));
        // Each save checks one field in this order: avatar, name, description, quota present,
        // quota valid. Filling one field moves the message on to the next.
        create.upLoadCircle(null);
        assertEquals("请设置圈子头像", ShadowToast.getTextOfLatestToast());
        ContactHost.pickPicture(create, () -> create.showImgDialog(null));
        create.upLoadCircle(null);
        assertEquals("请设置圈子名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.circlename)).setText("湿疹交流圈");
        create.upLoadCircle(null);
        assertEquals("请输入圈子描述", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.circle_desc)).setText("湿疹诊疗交流。");
        create.upLoadCircle(null);
        assertEquals("请输入人数上限", ShadowToast.getTextOfLatestToast());
        EditText max = create.findViewById(R.id.maxnum);
        // A quota of 1 and one too long to parse are both refused with the same message.
        for (String invalid : new String[]{"1", "99999999999"}) {
            ShadowToast.reset();
            max.setText(invalid);
            create.upLoadCircle(null);
            assertEquals("请输入有效的人数上限", ShadowToast.getTextOfLatestToast());
        }
        max.setText("30");
        ((Spinner) create.findViewById(R.id.circletype)).setSelection(1);
        ((Switch) create.findViewById(R.id.circle_switch)).setChecked(true);
        create.upLoadCircle(null);
        assertTrue(TestHost.waitFor(create::isFinishing));
        assertEquals("交流圈湿疹交流圈创建成功", ShadowToast.getTextOfLatestToast());
        JSONObject c = row("circle", "name", "湿疹交流圈", null, null);
        assertEquals(1, c.getIntValue("startuid"));
        assertEquals(30, c.getIntValue("quota"));
        assertEquals(2, c.getIntValue("type"));
        assertEquals(1, c.getIntValue("isaudit"));
        assertEquals("湿疹诊疗交流。", c.getString("description"));
        assertNotNull(StandInServer.file(c.getString("img")));

        // The new circle's generated group id is read from its table row.
        CircleDetialsActivity d = details(c.getString("groupid"));
        assertEquals("湿疹", text(d, R.id.circletype));
        assertEquals("解散圈子", text(d, R.id.opratetv));
        // The host's dissolve removes the circle row.
        d.findViewById(R.id.opratetv).performClick();
        assertTrue(TestHost.waitFor(d::isFinishing));
        assertNull(row("circle", "name", "湿疹交流圈", null, null));

        CircleDetialsActivity gone = TestHost.launch(CircleDetialsActivity.class,
                new Intent(TestHost.app(), CircleDetialsActivity.class).putExtra("groupid", c.getString("groupid")));
        // For a group the server no longer has, asking for the member list starts no activity.
        gone.toCircleMemberList(null);
        assertNull(TestHost.next(gone));
    }

    /** CONTACT-16 (host), 17, 19, 2 (host removes): the host invites a contact, who accepts; the host then removes him. */
    @Test
    public void inviteAcceptAndRemoveMember() {
        ContactHost.login("13800000003");
        DocDetialsActivity doc = TestHost.launch(DocDetialsActivity.class,
                new Intent(TestHost.app(), DocDetialsActivity.class).putExtra("uid", "1"));
        TextView docName = doc.findViewById(R.id.doc_name);
        assertTrue(TestHost.waitFor(() -> docName.getText().length() > 0));
        // Adding uid 1 as a contact is what puts him in the host's invite list.
        doc.findViewById(R.id.contactbtn).performClick();

        CircleDetialsActivity d = details("1000002");
        d.toCircleMemberList(null);
        CircleMembersActivity members = TestHost.launch(CircleMembersActivity.class, TestHost.next(d));
        assertEquals(View.VISIBLE, members.findViewById(R.id.invitebtn).getVisibility());
        members.toInvite(null);
        Intent inviteIntent = TestHost.next(members);
        // The invite screen gets the circle's quota of 20 as maxnum.
        assertEquals(20, inviteIntent.getIntExtra("maxnum", 0));
        InviteActivity invite = TestHost.launch(InviteActivity.class, inviteIntent);
        // Sending with nobody chosen is refused locally.
        invite.invite(null);
        assertEquals("请选择要邀请的医生", ShadowToast.getTextOfLatestToast());
        ListView lv = invite.findViewById(R.id.invitelv);
        assertTrue(ContactHost.rows(lv, "张明").startsWith("张明 北京市皮肤病医院"));
        ((CheckBox) lv.getAdapter().getView(0, null, lv).findViewById(R.id.CB_invite)).setChecked(true);
        invite.invite(null);
        assertTrue(TestHost.waitFor(invite::isFinishing));
        assertEquals("已发送1条邀请", ShadowToast.getTextOfLatestToast());
        JSONObject m = row("circlemember", "cid", 2, "uid", 1);
        // An invitation is stored as a membership row with type 2 and auditstatu 0, so it does not
        // count as membership until accepted.
        assertEquals(2, m.getIntValue("type"));
        assertEquals(0, m.getIntValue("auditstatu"));

        ContactHost.login("13800000001");
        CircleMsgActivity msgs = TestHost.launch(CircleMsgActivity.class,
                new Intent(TestHost.app(), CircleMsgActivity.class).putExtra("type", 2));
        ListView mlv = msgs.findViewById(R.id.simplelistview);
        ContactHost.expectRows(mlv, "王芳 邀请您加入银屑病病例讨论 同意 拒绝 \n");
        mlv.getAdapter().getView(0, null, mlv).findViewById(R.id.apply_agree).performClick();
        ContactHost.expectRows(mlv, "王芳 邀请您加入银屑病病例讨论 已同意 \n");
        // Accepting raises currentnum from 1 to 2.
        assertEquals(2, row("circle", "id", 2, null, null).getIntValue("currentnum"));

        ContactHost.login("13800000003");
        d = details("1000002");
        d.toCircleMemberList(null);
        members = TestHost.launch(CircleMembersActivity.class, TestHost.next(d));
        ListView mem = members.findViewById(R.id.simplelistview);
        assertTrue(ContactHost.rows(mem, "张明").startsWith("张明"));
        ContactHost.click(mem, 0);
        DocDetialsActivity host = TestHost.launch(DocDetialsActivity.class, TestHost.next(members));
        // Only the host sees the remove button on a member's details.
        assertEquals(View.VISIBLE, host.findViewById(R.id.removebtn).getVisibility());
        host.findViewById(R.id.removebtn).performClick();
        assertTrue(TestHost.waitFor(host::isFinishing));
        assertEquals("已移出圈子", ShadowToast.getTextOfLatestToast());
        // Removal deletes the row and brings currentnum back to 1.
        assertNull(row("circlemember", "cid", 2, "uid", 1));
        assertEquals(1, row("circle", "id", 2, null, null).getIntValue("currentnum"));
    }
}
