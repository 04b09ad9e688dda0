package com.norlavio.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.norlavio.MainActivity;
import com.norlavio.TestHost;
import com.norlavio.base.PfkApplication;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the contact tests share: a real login, a picked picture, a list's rows. */
class ContactHost {

    /** Logs in through the login screen (which fetches the user's circles) and opens the main screen (which loads the type dictionary). */
    static MainActivity login(String username) {
        // Keeps the current circle list to compare against. The wait ends only when the app holds
        // a different list object, one fetched by this login.
        List<EMGroup> before = PfkApplication.getInstance().getMygroup();
        MainActivity main = TestHost.launch(MainActivity.class, TestHost.loginAs(username));
        // The type dictionary must also have loaded, since the main screen fills it.
        assertTrue(TestHost.waitFor(() -> PfkApplication.getInstance().getCommentypelist().size() > 0
                && PfkApplication.getInstance().getMygroup() != before));
        return main;
    }

    /** Picks a picture from the gallery through the screen's picture dialog, opened by the given action. */
    static void pickPicture(Activity activity, Runnable openDialog) throws Exception {
        openDialog.run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the dialog is the gallery, which the next line confirms.
        shadowOf(dialog).clickOnItem(0);
        Intent pick = TestHost.next(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // nanoTime keeps repeated picks from overwriting one another's file.
        File png = new File(activity.getCacheDir(), "pick" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery result is delivered by hand, as a real gallery app would return it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** The texts of a list's rows as freshly drawn (as after a scroll), once they contain the expected text. */
    static String rows(ListView list, String expected) {
        // The one-element array lets the lambda keep the last drawing. If the text never appears,
        // that last drawing is returned for the caller's assertion.
        final String[] seen = {""};
        TestHost.waitFor(() -> (seen[0] = draw(list)).contains(expected));
        return seen[0];
    }

    /** Waits until the list's rows, freshly drawn, are the expected ones. */
    static void expectRows(ListView list, String expected) {
        // The wait's outcome is ignored; the assertion that follows reports any mismatch with the
        // last drawing.
        TestHost.waitFor(() -> draw(list).equals(expected));
        assertEquals(expected, draw(list));
    }

    static String draw(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the drawing reflects its
            // current data.
            View row = list.getAdapter().getView(i, null, list);
            sb.append(TestHost.texts(row).replace('\n', ' ')).append('\n');
        }
        return sb.toString();
    }

    /** Clicks a list's row as the user does. */
    static void click(ListView list, int position) {
        // The position is passed as the item id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
