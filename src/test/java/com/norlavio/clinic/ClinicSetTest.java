package com.norlavio.clinic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.com.norlavio.fragment.clinicset.FragmentPlusSet;
import com.norlavio.ui.clinic.ClinicSetActivity;
import com.norlavio.ui.clinic.ClinicSetDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Clinic service settings (CLINIC-18..23): each setting saved to the server and read back after a new login. */
@RunWith(RobolectricTestRunner.class)
public class ClinicSetTest {

    /**
     * Settings screen of the latest login; login() replaces it, so open() after a re-login starts
     * detail screens from the new screen.
     */
    private ClinicSetActivity settings;

    /**
     * Activities started through launch() here are ended by closeAll() after each test, so screens
     * do not leak from one test into the next.
     */
    private final Opened opened = new Opened();

    @BeforeClass
    public static void server() {
        // The server is started once per class; its data is reset per test in reset().
        TestHost.startServer();
    }

    @After
    public void close() {
        opened.closeAll();
    }

    @Before
    public void reset() {
        // Resetting before login() makes the login read the seeded values rather than what an
        // earlier test saved.
        StandInServer.reset();
        login();
    }

    /** Logs in (again: the app then holds what the server holds) and opens the settings from the clinic tab. */
    private void login() {
        MainActivity main = opened.launch(MainActivity.class, TestHost.loginAs("13800000001"));
        // The handler is called with a null view; it only starts the settings screen, whose intent
        // TestHost.next(main) returns.
        main.to_clinic_set(null);
        settings = opened.launch(ClinicSetActivity.class, TestHost.next(main));
    }

    /** Opens one setting through its button on the settings screen; the screen must be closed with save(). */
    private ActivityController<ClinicSetDetailActivity> open(Consumer<View> button) {
        // Each button handler takes a null view and starts the detail screen; that screen's intent
        // is then taken from the settings screen with next() and built directly, so the caller
        // owns its lifecycle.
        button.accept(null);
        return Robolectric.buildActivity(ClinicSetDetailActivity.class, TestHost.next(settings)).setup();
    }

    /** Taps save, waits for the screen to close, and ends it (so its fragment hears no later save). */
    private static void save(ActivityController<ClinicSetDetailActivity> c) {
        c.get().saveClinicSet(null);
        // waitFor reports whether the condition came true, so the assert fails the test if the
        // save answer never closes the screen.
        assertTrue(TestHost.waitFor(() -> c.get().isFinishing()));
        c.pause().stop().destroy();
    }

    private static JSONObject me() {
        // The tests treat the first row of the users table as the logged-in doctor's row.
        return (JSONObject) StandInServer.rows("users").get(0);
    }

    private static <T extends View> T view(ActivityController<ClinicSetDetailActivity> c, int id) {
        // Unchecked cast to the caller's type; a mismatched view type fails with
        // ClassCastException where the result is assigned.
        return (T) c.get().findViewById(id);
    }

    @Test
    public void settingsScreenOpensEachSettingWithItsTitle() {
        String titles = "";
        // The five buttons run in this order, so each tag is expected to match its button's
        // position, 0 to 4.
        for (Consumer<View> b : new Consumer[]{(Consumer<View>) settings::toTextSet, (Consumer<View>) settings::toPhoneSet,
                (Consumer<View>) settings::toFreeSet, (Consumer<View>) settings::toPrivateSet, (Consumer<View>) settings::toPlusSet}) {
            ActivityController<ClinicSetDetailActivity> c = open(b);
            titles += c.get().tag + "" + ((TextView) view(c, R.id.clinicsettitle)).getText() + " ";
            // Each detail screen is ended before the next one opens.
            c.pause().stop().destroy();
        }
        assertEquals("0图文咨询设置 1电话咨询设置 2免单设置 3私人医生设置 4门诊加号设置 ", titles);
    }

    @Test
    public void textConsultationPriceIsSavedAndReadBack() {
        ActivityController<ClinicSetDetailActivity> text = open(settings::toTextSet);
        // Seeded state: text consultation on at price 30.
        assertTrue(((Switch) view(text, R.id.clinic_switch)).isChecked());
        EditText price = view(text, R.id.priceEdit);
        assertEquals("30", price.getText().toString());
        // The price field rewrites what is set: "" becomes "0", and "045" loses its leading zero
        // to become "45", which is the value then stored.
        price.setText("");
        assertEquals("0", price.getText().toString()); // never empty
        price.setText("045");
        assertEquals("45", price.getText().toString()); // no leading 0
        save(text);
        assertEquals(45, me().getIntValue("pricetext"));

        // Logging in again makes the screen load from the server and not from what the app kept.
        login();
        text = open(settings::toTextSet);
        assertEquals("45", ((EditText) view(text, R.id.priceEdit)).getText().toString());
        ((Switch) view(text, R.id.clinic_switch)).setChecked(false);
        // Switching the service off hides the price row; saving stores switchptext 0 but leaves
        // pricetext at 45.
        assertEquals(View.GONE, view(text, R.id.priceLay).getVisibility());
        save(text);
        assertEquals(0, me().getIntValue("switchptext"));
        assertEquals(45, me().getIntValue("pricetext"));
    }

    @Test
    public void phoneConsultationSlotsAreSavedAndReadBack() {
        ActivityController<ClinicSetDetailActivity> phone = open(settings::toPhoneSet);
        assertEquals("50", ((EditText) view(phone, R.id.priceEdit)).getText().toString());
        ((RadioButton) view(phone, R.id.week_3)).setChecked(true);
        GridView grid = view(phone, R.id.phone_time_GV);
        // 48 half-hour slots per day, so position 18 is 18 × 30 min = 540 min, which is 09:00.
        assertEquals(48, grid.getAdapter().getCount());
        View slot = grid.getAdapter().getView(18, null, grid).findViewById(R.id.TV_phonetime);
        assertEquals("09:00", ((TextView) slot).getText().toString());
        slot.performClick();
        ((EditText) view(phone, R.id.priceEdit)).setText("60");
        save(phone);
        // Slots are saved as JSON keyed by day ("week3") and then by time, with true for chosen
        // and false for free.
        JSONObject week3 = JSON.parseObject(me().getString("setting_subscribetime")).getJSONObject("week3");
        assertTrue(week3.getBoolean("09:00"));
        assertFalse(week3.getBoolean("09:30"));
        assertEquals(60, me().getIntValue("pricephone"));

        login();
        phone = open(settings::toPhoneSet);
        ((RadioButton) view(phone, R.id.week_3)).setChecked(true);
        grid = view(phone, R.id.phone_time_GV);
        // After reload a chosen slot is drawn in colorAccent and a free one (position 19, 09:30)
        // in text_label.
        int chosen = ((ColorDrawable) grid.getAdapter().getView(18, null, grid).findViewById(R.id.TV_phonetime).getBackground()).getColor();
        int free = ((ColorDrawable) grid.getAdapter().getView(19, null, grid).findViewById(R.id.TV_phonetime).getBackground()).getColor();
        assertEquals(phone.get().getResources().getColor(R.color.colorAccent), chosen);
        assertEquals(phone.get().getResources().getColor(R.color.text_label), free);
        assertEquals("60", ((EditText) view(phone, R.id.priceEdit)).getText().toString());
        // Nothing is changed here, so the screen is ended without a save.
        phone.pause().stop().destroy();
    }

    @Test
    public void freeConsultationSwitchesAreSavedAndReadBack() {
        ActivityController<ClinicSetDetailActivity> free = open(settings::toFreeSet);
        // Seeded: free text consultation on, free phone consultation off; saving stores each
        // switch as 1 or 0.
        assertTrue(((Switch) view(free, R.id.clinic_switch_text)).isChecked());
        assertFalse(((Switch) view(free, R.id.clinic_switch_phone)).isChecked());
        ((Switch) view(free, R.id.clinic_switch_text)).setChecked(false);
        ((Switch) view(free, R.id.clinic_switch_phone)).setChecked(true);
        save(free);
        assertEquals(0, me().getIntValue("setting_freeordertext"));
        assertEquals(1, me().getIntValue("setting_freeorderphone"));

        login();
        free = open(settings::toFreeSet);
        assertFalse(((Switch) view(free, R.id.clinic_switch_text)).isChecked());
        assertTrue(((Switch) view(free, R.id.clinic_switch_phone)).isChecked());
        free.pause().stop().destroy();
    }

    @Test
    public void privateDoctorServiceIsSavedAndReadBack() {
        ActivityController<ClinicSetDetailActivity> pri = open(settings::toPrivateSet);
        Switch on = view(pri, R.id.clinic_switch);
        // Private doctor service is off by default, and its price row stays hidden until the
        // switch is turned on.
        assertFalse(on.isChecked());
        assertEquals(View.GONE, view(pri, R.id.priceLay).getVisibility());
        on.setChecked(true);
        EditText price = view(pri, R.id.priceEdit);
        // Appending "3" to the shown "0" gives "03", which the field trims to "3"; the two zeros
        // typed next give "300".
        for (char c : "300".toCharArray()) price.append("" + c); // typed after the 0 shown
        save(pri);
        assertEquals(1, me().getIntValue("setting_doctorprivate"));
        assertEquals(300, me().getIntValue("pricedoctorprivate"));

        login();
        pri = open(settings::toPrivateSet);
        assertTrue(((Switch) view(pri, R.id.clinic_switch)).isChecked());
        assertEquals("300", ((EditText) view(pri, R.id.priceEdit)).getText().toString());
        pri.pause().stop().destroy();
    }

    @Test
    public void plusQuotasPerWeekdayAreSavedAndReadBack() {
        ActivityController<ClinicSetDetailActivity> plus = open(settings::toPlusSet);
        assertTrue(((Switch) view(plus, R.id.clinic_switch)).isChecked());
        // Seeded plus quota for the first weekday: 5 morning places at price 200.
        assertEquals("5", ((EditText) view(plus, R.id.amnum)).getText().toString());
        assertEquals("200", ((EditText) view(plus, R.id.amprice)).getText().toString());
        ((RadioButton) view(plus, R.id.week_2)).setChecked(true);
        // Changing the weekday reloads the fields from that day's stored values, so Tuesday starts
        // at 0.
        assertEquals("0", ((EditText) view(plus, R.id.amnum)).getText().toString());
        ((EditText) view(plus, R.id.pmnum)).setText("3");
        ((EditText) view(plus, R.id.pmprice)).setText("150");
        ((RadioButton) view(plus, R.id.week_3)).setChecked(true); // keeps Tuesday's numbers
        assertEquals("0", ((EditText) view(plus, R.id.pmnum)).getText().toString());
        save(plus);
        // Stored as JSON keyed by day, and each day holds am, pm and their prices; the unedited
        // first day keeps its 5.
        JSONObject week = JSON.parseObject(me().getString("setting_plus"));
        assertEquals(5, week.getJSONObject("week1").getIntValue("am"));
        assertEquals(3, week.getJSONObject("week2").getIntValue("pm"));
        assertEquals(150, week.getJSONObject("week2").getIntValue("pmPrice"));

        login();
        plus = open(settings::toPlusSet);
        ((RadioButton) view(plus, R.id.week_2)).setChecked(true);
        assertEquals("3", ((EditText) view(plus, R.id.pmnum)).getText().toString());
        EditText pmprice = view(plus, R.id.pmprice);
        assertEquals("150", pmprice.getText().toString());
        pmprice.requestFocus();
        // The field trims only leading zeros, so "150" followed by "0" becomes "1500".
        pmprice.append("0"); // typed after Tuesday's price: its zeros stay
        assertEquals("1500", pmprice.getText().toString());
        save(plus);
        assertEquals(1500, JSON.parseObject(me().getString("setting_plus")).getJSONObject("week2").getIntValue("pmPrice"));

        // The save is sent and the screen destroyed at once, so the answer arrives after the
        // fragment is gone.
        plus = open(settings::toPlusSet); // left before the answer comes
        plus.get().saveClinicSet(null);
        plus.pause().stop().destroy();
        // The test waits until no pending request handler is a class nested in FragmentPlusSet,
        // which shows that the late answer was handled after the screen was destroyed.
        assertTrue(TestHost.waitFor(() -> TestHost.pendingRequests().stream().noneMatch(h -> h.getClass().getEnclosingClass() == FragmentPlusSet.class)));
    }
}
