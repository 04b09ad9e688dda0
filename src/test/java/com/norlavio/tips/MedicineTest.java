/*
 * Tests the drug library: the class list, the usage and oral tabs, the name search, and the
 * details screen both online and offline. page selects a tab, waits for that fragment's list and
 * optionally for a text in it. listOf taps a row and launches the MedicineListActivity it started,
 * so one drug screen can be followed into several lists. The offline test toggles the shadow
 * ConnectivityManager's active network to drive the reload path.
 */
package com.norlavio.tips;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.com.norlavio.fragment.tips.MedicineInternal;
import com.norlavio.com.norlavio.fragment.tips.MedicineTypeSeek;
import com.norlavio.com.norlavio.fragment.tips.MedicineTypeUse;
import com.norlavio.ui.tips.MedicineActivity;
import com.norlavio.ui.tips.MedicineDetailsActivity;
import com.norlavio.ui.tips.MedicineListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drug library: by class, by usage, by name, and a drug's details. */
@RunWith(RobolectricTestRunner.class)
public class MedicineTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void seed() {
        StandInServer.reset();
    }

    /** The list of a page of the drug screen, once the page is chosen in the tabs and shows the text. */
    static ListView page(MedicineActivity a, int tab, Class<? extends Fragment> type, String text) {
        ((TabLayout) a.findViewById(R.id.mtablay)).getTabAt(tab).select();
        View page = Tips.page(a, type);
        // The list may not exist right after selection, so its presence is awaited first; with
        // text null, nothing more is awaited.
        TestHost.waitFor(() -> Tips.list(page, R.id.mlistview) != null);
        ListView list = Tips.list(page, R.id.mlistview);
        // The result of waitTexts is ignored here; callers check the list text themselves.
        if (text != null) Tips.waitTexts(list, t -> t.contains(text));
        return list;
    }

    /**
     * Asserts that the tapped row started MedicineListActivity, then launches that intent so the
     * list screen can be inspected.
     */
    static MedicineListActivity listOf(MedicineActivity a, ListView types, int position) {
        Tips.click(types, position);
        Intent open = TestHost.next(a);
        assertEquals(MedicineListActivity.class.getName(), open.getComponent().getClassName());
        return TestHost.launch(MedicineListActivity.class, open);
    }

    /** TIPS-24: the thirteen classes; a class lists its drugs; a drug opens its details; a class without drugs shows an empty list. */
    @Test
    public void byPharmacologicalClass() {
        MedicineActivity a = Tips.enter("药品", MedicineActivity.class);
        ListView types = Tips.list(a.getWindow().getDecorView(), R.id.mlistview);
        String classes = Tips.texts(types);
        assertEquals(classes, 14, classes.split("\n").length);
        // Position 8 is 治疗痤疮用药, and the same position is tapped next.
        assertEquals("治疗痤疮用药", classes.split("\n")[8]);
        MedicineListActivity l = listOf(a, types, 8);
        assertEquals("治疗痤疮用药", ((TextView) l.findViewById(R.id.title)).getText().toString());
        String drugs = Tips.waitRows(l.getWindow().getDecorView(), R.id.mlistview, "阿达帕林凝胶");
        // The class holds one drug: its trade name, generic name and maker, then the footer.
        assertEquals("阿达帕林凝胶 通用名 :阿达帕林凝胶 华安制药有限公司\n没有更多了\n", drugs);
        Tips.click(Tips.list(l.getWindow().getDecorView(), R.id.mlistview), 0);
        Intent details = TestHost.next(l);
        assertEquals(MedicineDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The drug id travels as a string extra: "3" for this drug.
        assertEquals("3", details.getStringExtra("id"));

        // Position 0 opens a class with no drugs. Its list appears, but its text is empty, with no
        // footer line either.
        MedicineListActivity none = listOf(a, types, 0);
        assertEquals("抗感染药", ((TextView) none.findViewById(R.id.title)).getText().toString());
        assertTrue(TestHost.waitFor(() -> Tips.list(none.getWindow().getDecorView(), R.id.mlistview) != null));
        assertEquals("", Tips.texts(Tips.list(none.getWindow().getDecorView(), R.id.mlistview)));
    }

    /** TIPS-25: by usage (external: three drugs), and the ready-made oral tab. */
    @Test
    public void byUsage() {
        MedicineActivity a = TestHost.launch(MedicineActivity.class, null);
        ListView uses = page(a, 1, MedicineTypeUse.class, "外用");
        // The footer is stripped before comparing, so the three usages remain; position 1 is 外用.
        assertEquals("口服\n外用\n注射\n", Tips.texts(uses).replace("没有更多了\n", ""));
        MedicineListActivity l = listOf(a, uses, 1);
        String external = Tips.waitRows(l.getWindow().getDecorView(), R.id.mlistview, "乳膏");
        // Four lines are expected, three of them naming the external drugs checked next.
        assertEquals(external, 4, external.split("\n").length);
        assertTrue(external, external.contains("卤米松乳膏") && external.contains("阿达帕林凝胶") && external.contains("复方酮康唑乳膏"));

        // Tab 3 lists oral drugs without any tap, and no cream may appear there.
        String oral = Tips.texts(page(a, 3, MedicineInternal.class, "阿昔洛韦片"));
        assertTrue(oral, oral.startsWith("阿昔洛韦片 ") && oral.contains("\n盐酸西替利嗪片 ") && !oral.contains("乳膏"));
    }

    /** TIPS-26: a blank search is refused; a search by (common) name shows its dialog and results; no match clears them. */
    @Test
    public void searchByName() {
        MedicineActivity a = TestHost.launch(MedicineActivity.class, null);
        // Tab 2 is the search page; text is null because nothing has been searched yet.
        ListView results = page(a, 2, MedicineTypeSeek.class, null);
        // The search box sits two levels above the results list, inside the same page.
        EditText search = ((View) results.getParent().getParent()).findViewById(R.id.caseEt);
        // The box is still empty and must be refused like blank input.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestHost.texts(a.getWindow().getDecorView()).contains("请输入有效内容"));

        search.setText("西替利嗪");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for a dialog to exist before reading its message; once results show, it must
        // already be dismissed.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("搜索中...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(Tips.waitTexts(results, t -> t.startsWith("盐酸西替利嗪片 通用名 :西替利嗪片 康济药业有限公司\n")));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        search.setText("青霉素");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name with no match must clear the earlier results.
        assertTrue(Tips.waitTexts(results, t -> !t.contains("西替利嗪")));
    }

    /** TIPS-27: a drug's names and its instructions page; the read is counted. */
    @Test
    public void drugDetails() {
        // Opened directly with drug id "6".
        MedicineDetailsActivity d = TestHost.launch(MedicineDetailsActivity.class,
                new Intent(TestHost.app(), MedicineDetailsActivity.class).putExtra("id", "6"));
        assertEquals("用药指导", ((TextView) d.findViewById(R.id.title)).getText().toString());
        TextView name = d.findViewById(R.id.medicine_name);
        TestHost.waitFor(() -> name.getText().length() > 0);
        assertEquals("商品名 :卤米松乳膏", name.getText().toString());
        assertEquals("通用名 :卤米松乳膏", ((TextView) d.findViewById(R.id.medicine_commenname)).getText().toString());
        android.webkit.WebView web = d.findViewById(R.id.mVebView);
        // The instructions reach the WebView through loadDataWithBaseURL, and the shadow keeps the
        // data of the last such call.
        assertTrue(TestHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("适应症：非感染性炎症性皮肤病。")));
        // Opening details must record a read with intype 2, type 1 and refid 6.
        JSONObject read = Tips.favorite(2);
        assertEquals(2, read.getIntValue("intype"));
        assertEquals(1, read.getIntValue("type"));
        assertEquals(6, read.getIntValue("refid"));
    }

    /** TIPS-27: offline, the details offer a reload, which shows the drug once the network is back. */
    @Test
    public void drugDetailsOfflineThenReload() {
        // Clearing the active network makes the first load fail. The original info is kept so it
        // can be restored before the retry.
        ConnectivityManager cm = (ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MedicineDetailsActivity d = TestHost.launch(MedicineDetailsActivity.class,
                new Intent(TestHost.app(), MedicineDetailsActivity.class).putExtra("id", "6"));
        View root = d.getWindow().getDecorView();
        String retry = d.getString(R.string.loading_failed);
        // The retry view is found by its loading_failed text.
        assertTrue(TestHost.waitFor(() -> Tips.view(root, retry) != null));
        shadowOf(cm).setActiveNetworkInfo(online);
        Tips.view(root, retry).performClick();
        assertTrue(TestHost.waitFor(() -> Tips.view(root, "商品名 :卤米松乳膏") != null));
        // After the reload succeeds, no view shows the retry text any more.
        assertEquals(null, Tips.view(root, retry));
    }
}
