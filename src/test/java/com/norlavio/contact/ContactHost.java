package com.norlavio.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.norlavio.MainActivity;
import com.norlavio.TestHost;
import com.norlavio.base.PfkApplication;
import com.norlavio.utils.GroupUtils;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the contact tests share: a real login with the user's circles, a picked picture, a list's rows. */
class ContactHost {

    /**
     * Logs in through the login screen and opens the main screen (which loads the type dictionary). The chat
     * server's groups of the user are those the app server lists him as a member of.
     */
    static MainActivity login(String username) {
        Intent mainIntent = TestHost.loginAs(username);
        int uid = Integer.parseInt(PfkApplication.getInstance().getCurrentUID());
        int groups = 0;
        for (Object o : StandInServer.rows("circlemember")) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("uid") == uid && m.getIntValue("auditstatu") == 2) {
                for (Object c : StandInServer.rows("circle")) {
                    if (((JSONObject) c).getIntValue("id") == m.getIntValue("cid")) {
                        EMGroupManager.getInstance().addGroup(new EMGroup(((JSONObject) c).getString("groupid")));
                        groups++;
                    }
                }
            }
        }
        GroupUtils.asyncFetchGroupsFromServer(TestHost.app());
        // The main screen fires several dictionary requests at once; on this host one of them now and then gets
        // no answer (see the report), so the screen is opened again, as a user would, when the types are missing.
        MainActivity main = TestHost.launch(MainActivity.class, mainIntent);
        for (int i = 0; i < 2 && !TestHost.waitFor(() -> PfkApplication.getInstance().getCommentypelist().size() > 0); i++) {
            main = TestHost.launch(MainActivity.class, mainIntent);
        }
        final int n = groups;
        boolean ready = TestHost.waitFor(() -> PfkApplication.getInstance().getCommentypelist().size() > 0
                && PfkApplication.getInstance().getMygroup().size() == n);
        assertTrue("types " + PfkApplication.getInstance().getCommentypelist().size() + ", groups "
                + PfkApplication.getInstance().getMygroup().size() + "/" + n, ready);
        return main;
    }

    /** Picks a picture from the gallery through the screen's picture dialog, opened by the given action. */
    static void pickPicture(Activity activity, Runnable openDialog) throws Exception {
        openDialog.run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        Intent pick = TestHost.next(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(activity.getCacheDir(), "pick" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** The texts of a list's rows as freshly drawn (as after a scroll), once they contain the expected text. */
    static String rows(ListView list, String expected) {
        final String[] seen = {""};
        TestHost.waitFor(() -> (seen[0] = draw(list)).contains(expected));
        return seen[0];
    }

    /** Waits until the list's rows, freshly drawn, are the expected ones. */
    static void expectRows(ListView list, String expected) {
        TestHost.waitFor(() -> draw(list).equals(expected));
        assertEquals(expected, draw(list));
    }

    static String draw(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append(TestHost.texts(row).replace('\n', ' ')).append('\n');
        }
        return sb.toString();
    }

    /** Clicks a list's row as the user does. */
    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
