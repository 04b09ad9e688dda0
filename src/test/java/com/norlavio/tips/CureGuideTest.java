/*
 * Checks the cure guide list and its search box in one pass. Searches are fired through
 * onEditorAction with IME_ACTION_SEARCH, as the keyboard's search key would. A blank query shows a
 * refusal text in the view tree. A matching query shows the 搜索中... progress dialog and narrows the
 * list. A query with no match leaves no guide rows, and the first match is checked by the intent
 * it starts.
 */
package com.norlavio.tips;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.ui.tips.CureGuidActivity;
import com.norlavio.ui.tips.WithWebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cure guides with their search. */
@RunWith(RobolectricTestRunner.class)
public class CureGuideTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /** TIPS-10: all guides, a blank search refused, a search by name (with its progress dialog), one with no match; a guide opens as an article. */
    @Test
    public void browseAndSearch() {
        CureGuidActivity a = Tips.enter("诊疗指南", CureGuidActivity.class);
        View root = a.getWindow().getDecorView();
        String rows = Tips.waitRows(root, R.id.mlistview, "寻常痤疮诊疗指南");
        // Unfiltered, 特应性皮炎诊疗指南 comes first with its summary, and 寻常痤疮诊疗指南 starts a later line.
        assertTrue(rows, rows.startsWith("特应性皮炎诊疗指南 本指南介绍特应性皮炎的诊断标准、基础护理与阶梯治疗。"));
        assertTrue(rows, rows.contains("\n寻常痤疮诊疗指南 "));

        EditText search = a.findViewById(R.id.caseEt);
        search.setText("   ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The refusal is searched for among the texts of the view tree rather than as a toast.
        assertTrue(TestHost.texts(root).contains("请输入有效内容"));

        search.setText("痤疮");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Polls until the latest dialog is a ProgressDialog carrying the search message.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && "搜索中...".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString())));
        ListView list = Tips.list(root, R.id.mlistview);
        // Waits until the non-matching guide is gone, then requires the match to come first.
        assertTrue(Tips.waitTexts(list, t -> !t.contains("特应性皮炎")));
        assertTrue(Tips.texts(list).startsWith("寻常痤疮诊疗指南 "));
        Tips.click(list, 0);
        Intent open = TestHost.next(a);
        assertEquals(WithWebViewActivity.class.getName(), open.getComponent().getClassName());
        // Guides open with tag 0; the acne guide's id is "1".
        assertEquals(0, open.getIntExtra("tag", -1));
        assertEquals("1", open.getStringExtra("id"));
        assertEquals("寻常痤疮诊疗指南", open.getStringExtra("refname"));

        search.setText("白癜风");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match must leave no text containing 诊疗指南.
        assertTrue(Tips.waitTexts(list, t -> !t.contains("诊疗指南")));
        assertFalse(Tips.texts(list).contains("寻常痤疮"));
    }
}
