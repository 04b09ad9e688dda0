package com.norlavio.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlavio.MainActivity;
import com.norlavio.TestHost;
import com.norlavio.base.PfkApplication;

import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tips tests share: the way in from the main screen's 锦囊 tab, lists, web pages and the picture picker. */
final class Tips {

    /** Logs in as 张明, opens the 锦囊 tab of the main screen and taps its entry; returns the screen that opens. */
    static <T extends Activity> T enter(String entry, Class<T> type) {
        // Uses the same default user as MyCaseTest.
        return enter("13800000001", entry, type);
    }

    static <T extends Activity> T enter(String user, String entry, Class<T> type) {
        MainActivity main = TestHost.launch(MainActivity.class, TestHost.loginAs(user));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        View root = main.getWindow().getDecorView();
        // the main screen has loaded the case types the case screens use
        TestHost.waitFor(() -> view(root, entry) != null && !PfkApplication.getInstance().getCasetypelist().isEmpty()
                && !PfkApplication.getInstance().getCommentypelist().isEmpty());
        // Looked up again because the wait keeps no result.
        view(root, entry).performClick();
        Intent next = TestHost.next(main);
        // Fails here if the entry opens another screen than the caller expects.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return TestHost.launch(type, next);
    }

    /** The server's first favorite row (read, like, comment...) of this intype once it is there, else null. */
    static JSONObject favorite(int intype) {
        JSONObject[] row = new JSONObject[1];
        // If no row comes within the wait, row[0] stays null.
        TestHost.waitFor(() -> (row[0] = StandInServer.rows("favorite").stream().map(f -> (JSONObject) f)
                .filter(f -> f.getIntValue("intype") == intype).findFirst().orElse(null)) != null);
        return row[0];
    }

    /** Whether the server's favorite rows of this intype are gone (within the bounded wait). */
    static boolean noFavorite(int intype) {
        return TestHost.waitFor(() -> StandInServer.rows("favorite").stream().noneMatch(f -> ((JSONObject) f).getIntValue("intype") == intype));
    }

    /** Lets half a second pass for calls that should not happen (or the views that follow a change). */
    static void settle() {
        // An absolute deadline: the wait polls until the clock passes it.
        long end = System.currentTimeMillis() + 500;
        TestHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Runs the action while the server holds back its answers (the request is still on its way), then
     * waits until the answers to the app's requests the action made have been handled.
     */
    static void answeredAfter(Runnable action) {
        // Requests already pending before the action are not waited for.
        Set<Object> before = TestHost.pendingRequests(), made;
        synchronized (StandInServer.class) {
            action.run();
            // Read inside the lock, so every request the action made is still pending when
            // recorded.
            made = TestHost.pendingRequests();
        }
        made.removeAll(before);
        // Fails if one of the action's requests still has no handled answer after the wait.
        assertTrue(TestHost.waitFor(() -> Collections.disjoint(made, TestHost.pendingRequests())));
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView view(View root, String text) {
        // Only views reached by collect count, so hidden ones are never found.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the pager page (fragment) of this type, once the page is there. */
    static View page(FragmentActivity a, Class<? extends Fragment> type) {
        View[] view = new View[1];
        TestHost.waitFor(() -> {
            // No break, so the last fragment of the type wins.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) view[0] = f.getView();
            return view[0] != null;
        });
        return view[0];
    }

    /** The screen's fragment of this type. */
    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The first shown ListView of the tree with this id. */
    static ListView list(View root, int id) {
        return find(root, v -> v.getId() == id && v instanceof ListView);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Predicate<View> test) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        // Depth-first with parents before children, so the outermost match is returned.
        for (View v : all) if (test.test(v)) return (V) v;
        return null;
    }

    private static void collect(View v, List<View> into) {
        // The children of a hidden group are skipped as well, even if they are VISIBLE themselves.
        if (v.getVisibility() != View.VISIBLE) return;
        into.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    /** Each row of the list (headers included) as the adapter draws it. */
    static List<View> rows(ListView lv) {
        List<View> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        // A missing adapter gives an empty list. The views are built fresh, not taken from the
        // screen.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(a.getView(i, null, lv));
        return out;
    }

    /** The texts of the list's rows, one row a line (texts of a row joined by blanks). */
    static String texts(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // Runs of whitespace collapse to one blank so tests can match " 共享 ". Every row ends in
        // '\n', and an empty list gives "".
        for (View row : rows(lv)) sb.append(TestHost.texts(row).replaceAll("\\s+", " ").trim()).append('\n');
        return sb.toString();
    }

    /** Waits until a row of the list shows the text; returns the list's texts. */
    static String waitRows(View root, int id, String text) {
        // The list may not be in the tree yet.
        TestHost.waitFor(() -> list(root, id) != null);
        waitTexts(list(root, id), t -> t.contains(text));
        return texts(list(root, id));
    }

    /**
     * Waits until the list's texts pass the test. The rows are drawn at most every 300 ms: each drawing
     * asks the server for the rows' counters, as the app does for each row it shows.
     */
    static boolean waitTexts(ListView lv, Predicate<String> test) {
        long[] next = {0};
        return TestHost.waitFor(() -> {
            // next starts at 0, so the first check runs at once. Later checks are throttled to
            // every 300 ms.
            if (System.currentTimeMillis() < next[0]) return false;
            next[0] = System.currentTimeMillis() + 300;
            return test.test(texts(lv));
        });
    }

    static void click(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
    }

    /** Plays the WebView's part: the page in it finished loading (the host cannot render pages). */
    static String loaded(WebView web) {
        // Without the chrome client the progress report would reach nothing.
        assertNotNull(shadowOf(web).getWebChromeClient());
        // 100 means the page finished loading.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Null when the page was loaded by URL rather than as data.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Taps a picture placeholder, chooses 本地图片 in the dialog and hands back a small picture from the gallery. */
    static void pickPicture(Activity a, View placeholder) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG. PNG is lossless, so the quality argument has no effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        pickFile(a, placeholder, png.toByteArray());
    }

    /** The same with a gallery file of these bytes. */
    static void pickFile(Activity a, View placeholder, byte[] file) {
        placeholder.performClick();
        // Item 0 is 本地图片.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registered before the result is delivered, so the app can read these bytes from the URI.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(file));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }
}
