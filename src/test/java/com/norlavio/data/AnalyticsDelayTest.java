package com.norlavio.data;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.h;

import org.junit.Test;

import u.aly.aa;
import u.aly.am;
import u.aly.c;
import u.aly.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** DATA-17: whether a delayed analytics report is due, and with which latency (am keeps one instance per process). */
public class AnalyticsDelayTest {

    /**
     * Milliseconds.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    /** am keeps the store of its first call, so every test hands it this one. */
    private static final aa STORE = new aa();

    @Test
    public void reportDueAfterFifteenDaysOrThirtySixHours() {
        aa store = STORE;
        store.setLastSaveTime(System.currentTimeMillis() - 16 * DAY);
        // am.a returns the one process-wide instance. a() is asked again after each change to the
        // store, so every call rereads the last save time.
        am decision = am.a(null, store);

        // over 15 days: due, with a latency within the 10 s default window
        assertTrue(decision.a());
        assertEquals(com.umeng.analytics.b.a(10000, c.a(null)), decision.b());
        // c() is the time since the last save.
        assertTrue(decision.c() >= 16 * DAY);

        // over 36 hours: due at once
        store.setLastSaveTime(System.currentTimeMillis() - 37 * HOUR);
        assertTrue(decision.a());
        // Between 36 hours and 15 days the report is due with no latency.
        assertEquals(0, decision.b());
        long interval = decision.c();
        assertTrue(interval >= 37 * HOUR && interval < 16 * DAY);

        // recent: not due, the former values stay
        store.setLastSaveTime(System.currentTimeMillis() - HOUR);
        assertFalse(decision.a());
        // When not due, c() still returns the interval of the last due decision.
        assertEquals(interval, decision.c());

        // reports switched off, or nothing may be reported
        store.setLastSaveTime(System.currentTimeMillis() - 16 * DAY);
        // Each switch is set back at once, so the next check and the next test see it off.
        h.a(null).setSendingOff(true);
        assertFalse(decision.a());
        h.a(null).setSendingOff(false);
        store.setNoReport(true);
        assertFalse(decision.a());
        store.setNoReport(false);
    }

    @Test
    public void configSetsIntervalAndLatencyWindow() {
        am decision = am.a(null, STORE);
        f.a config = new f.a();
        try {
            // a one-day interval makes two days "long ago"; window from sLatentWindow when within 30 minutes
            config.setReportInterval(DAY);
            AnalyticsConfig.sLatentWindow = 299999;
            decision.a(config);
            assertTrue(a(decision, 2 * DAY));
            assertEquals(com.umeng.analytics.b.a(299999, c.a(null)), decision.b());

            // a window over 30 minutes falls back to 10 s
            AnalyticsConfig.sLatentWindow = 4299999;
            decision.a(config);
            assertTrue(a(decision, 2 * DAY));
            assertEquals(com.umeng.analytics.b.a(10000, c.a(null)), decision.b());

            // the config's own window wins
            config.setLatentWindow(3001);
            decision.a(config);
            assertTrue(a(decision, 2 * DAY));
            assertEquals(com.umeng.analytics.b.a(3001, c.a(null)), decision.b());
        } finally {
            // am lives for the whole process, so the static window and the config are reset for
            // the other tests.
            AnalyticsConfig.sLatentWindow = 0;
            decision.a(new f.a());
        }
    }

    /** The decision for the store last saved the given time ago. */
    private static boolean a(am decision, long ago) {
        STORE.setLastSaveTime(System.currentTimeMillis() - ago);
        return decision.a();
    }
}
