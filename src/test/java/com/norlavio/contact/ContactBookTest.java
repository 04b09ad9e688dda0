package com.norlavio.contact;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavio.DB.DoctorDao;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.net.AppConfigContext;
import com.norlavio.ui.contact.AddFriendActivity;
import com.norlavio.ui.contact.ContactBookActivity;
import com.norlavio.ui.contact.DocDetialsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** CONTACT-1..6: the contact book, a doctor's profile, recommended and searched doctors, invitations. */
@RunWith(RobolectricTestRunner.class)
public class ContactBookTest {

    @BeforeClass
    public static void server() {
        // The server is started once per class, and each test resets its seeded data.
        TestHost.startServer();
    }

    @Before
    public void seed() {
        StandInServer.reset();
    }

    /** CONTACT-1, 3, 2: from an empty book to a recommended doctor's profile, added to the book and removed again. */
    @Test
    public void bookRecommendedDoctorAndProfile() {
        MainActivity main = ContactHost.login("13800000001");
        main.toContactbook(null);
        ContactBookActivity book = TestHost.launch(ContactBookActivity.class, TestHost.next(main));
        // A new user's book is empty, so the hint shows.
        assertEquals(View.VISIBLE, book.findViewById(R.id.nocontacthint).getVisibility());

        book.toAddFriend(null);
        AddFriendActivity add = TestHost.launch(AddFriendActivity.class, TestHost.next(book));
        ListView recommended = add.findViewById(R.id.recommend_friend_lv);
        ContactHost.expectRows(recommended, "王芳 杭州市第三人民医院 添加 \n李华 上海市皮肤病医院 添加 \n");
        // Row 1 is the second recommended doctor, whose uid is 2.
        ContactHost.click(recommended, 1);
        Intent profile = TestHost.next(add);
        assertEquals("2", profile.getStringExtra("uid"));

        DocDetialsActivity doc = TestHost.launch(DocDetialsActivity.class, profile);
        TextView goodat = doc.findViewById(R.id.doc_goodat);
        // The profile loads asynchronously; waiting for the specialty text shows it has arrived.
        assertTrue(TestHost.waitFor(() -> goodat.getText().length() > 0));
        assertTrue(goodat.getText().toString(), goodat.getText().toString().contains("银屑病、白癜风"));
        String shown = TestHost.texts(doc.getWindow().getDecorView());
        assertTrue(shown, shown.contains("李华\n副主任医生\n上海市皮肤病医院\n"));
        TextView contactbtn = doc.findViewById(R.id.contactbtn);
        assertEquals("加入通讯录", contactbtn.getText().toString());
        contactbtn.performClick();
        // The toast is asserted with no wait, so adding to the book completes during the click.
        // The same button then offers removal.
        assertEquals("已加入通讯录", ShadowToast.getTextOfLatestToast());
        assertEquals("从通讯录删除", contactbtn.getText().toString());

        // The book does not redraw on its own after a contact changes, so it is refreshed here.
        book.refresh();
        assertEquals(View.GONE, book.findViewById(R.id.nocontacthint).getVisibility());
        ListView contacts = book.findViewById(R.id.mcontactlv);
        assertTrue(ContactHost.rows(contacts, "李华").startsWith("李华"));
        ContactHost.click(contacts, 0);
        assertEquals("2", TestHost.next(book).getStringExtra("uid"));

        contactbtn.performClick();
        assertEquals("已从通讯录删除", ShadowToast.getTextOfLatestToast());
        book.refresh();
        assertEquals(View.VISIBLE, book.findViewById(R.id.nocontacthint).getVisibility());
    }

    /** My own profile offers no contact button. */
    @Test
    public void ownProfileHasNoContactButton() {
        ContactHost.login("13800000001");
        DocDetialsActivity doc = TestHost.launch(DocDetialsActivity.class,
                new Intent(TestHost.app(), DocDetialsActivity.class).putExtra("uid", "1"));
        // On one's own profile, both the contact and the remove buttons are hidden.
        assertEquals(View.GONE, doc.findViewById(R.id.contactbtn).getVisibility());
        assertEquals(View.GONE, doc.findViewById(R.id.removebtn).getVisibility());
    }

    /** CONTACT-4, 5: a blank search is refused; a search by hospital finds the doctor, who is added from the row; a search finding none empties the list. */
    @Test
    public void searchAndAddFoundDoctor() {
        MainActivity main = ContactHost.login("13800000001");
        AddFriendActivity add = TestHost.launch(AddFriendActivity.class, null);
        EditText search = add.findViewById(R.id.searchEt);
        ListView results = add.findViewById(R.id.recommendlv);

        // Two spaces count as blank, and the refusal appears in the window's texts.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestHost.texts(add.getWindow().getDecorView()).contains("请输入有效内容"));

        search.setText("杭州");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestHost.waitFor(() -> results.getAdapter().getCount() == 1));
        ContactHost.expectRows(results, "王芳 杭州市第三人民医院 添加 \n");
        View row = results.getAdapter().getView(0, null, results);
        // Adding from the row stores the doctor in the local contact table. The row then redraws
        // with its "added" label.
        row.findViewById(R.id.addlay).performClick();
        assertTrue(new DoctorDao(add).iscontact("3"));
        assertEquals("王芳 杭州市第三人民医院 已添加 \n", ContactHost.draw(results));
        ContactHost.click(results, 0);
        assertEquals("3", TestHost.next(add).getStringExtra("uid"));

        search.setText("没有这位医生");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestHost.waitFor(() -> results.getAdapter().getCount() == 0));

        main.toContactbook(null);
        ContactBookActivity book = TestHost.launch(ContactBookActivity.class, TestHost.next(main));
        // The book lists the doctor added from the search results.
        assertEquals("王芳 杭州市第三人民医院 \n", ContactHost.draw(book.findViewById(R.id.mcontactlv)));
    }

    /** CONTACT-6: QQ and WeChat shares carry the invitation and the saved logo; SMS opens the messaging app. */
    @Test
    public void inviteFriends() {
        ContactHost.login("13800000001");
        AddFriendActivity add = TestHost.launch(AddFriendActivity.class, null);

        add.findViewById(R.id.invite_friend_qq).performClick();
        Platform.ShareParams qq = ShareSDK.getPlatform(QQ.NAME).getLastShare();
        assertTrue(qq.getText().startsWith("扫一扫绑定我"));
        assertEquals(AppConfigContext.SHARE_SITE, qq.getTitleUrl());
        // The logo is written to a non-empty file whose name ends in 1log.jpg.
        assertTrue(new File(qq.getImagePath()).length() > 0);
        assertTrue(qq.getImagePath().endsWith("/1log.jpg"));

        add.findViewById(R.id.invite_friend_wechat).performClick();
        Platform.ShareParams wechat = ShareSDK.getPlatform(Wechat.NAME).getLastShare();
        assertEquals("亲，我在皮肤科在线app呢，你也来成为我的好友吧", wechat.getText());
        assertEquals(Platform.SHARE_WEBPAGE, wechat.getShareType());
        // WeChat reuses the same logo file as QQ.
        assertEquals(qq.getImagePath(), wechat.getImagePath());

        add.findViewById(R.id.invite_friend_sms).performClick();
        Intent sms = TestHost.next(add);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        // The SMS body ends with the download address.
        assertTrue(sms.getStringExtra("sms_body").endsWith(AppConfigContext.SHARE_DOWNLOAD));
    }
}
