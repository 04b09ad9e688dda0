package com.norlavio.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.norlavio.MainActivity;
import com.norlavio.TestHost;
import com.norlavio.base.PfkApplication;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The "我的" tab's starting point for these tests: logged in as a seed doctor on the main screen. */
final class MeHost {

    /** Logs in as the account and opens the main screen; waits until it has its dictionaries. */
    static MainActivity main(String username) {
        // The login gives back the intent it would start; null means the login went nowhere.
        Intent intent = TestHost.loginAs(username);
        assertNotNull("login started no screen", intent);
        MainActivity main = TestHost.launch(MainActivity.class, intent);
        // Robolectric's TabHost keeps the tab indicators outside the TabWidget, so the tab is chosen as a tap would
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The specialty edit tests read these two lists, so the screen is not returned until both
        // are filled.
        TestHost.waitFor(() -> !PfkApplication.getInstance().getGoodatypelist().isEmpty()
                && !PfkApplication.getInstance().getCommentypelist().isEmpty());
        return main;
    }

    /** Taps the entry of the main screen's "我的" tab that shows the label. */
    static void tap(MainActivity main, String label) {
        ArrayList<View> found = new ArrayList<>();
        // The search covers only the fragment tagged "我的", so entries on other tabs do not count.
        main.getSupportFragmentManager().findFragmentByTag("我的").getView()
                .findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches any text containing the label, ignoring case, so a label
        // must appear in exactly one entry.
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
    }

    /** Launches the screen the activity just started, after checking it is of the given type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = TestHost.next(from);
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return TestHost.launch(type, intent);
    }

    /** A small PNG picture, as a gallery or camera would hand it on. */
    static byte[] png() {
        // 40×30 pixels of one colour is enough for a valid PNG.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) for (int x = 0; x < 40; x++) img.setRGB(x, y, 0x3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // ImageIO always has a PNG writer, so a failure here is unexpected and rethrown
            // unchecked.
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private MeHost() {
    }
}
