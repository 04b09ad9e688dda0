// Stand-in for Umeng analytics' public API, which is not served in a usable form: its settings.
package com.umeng.analytics;

public class AnalyticsConfig {
    /** Latency window in ms used when the online config gives none (read by u.aly.am). */
    public static int sLatentWindow = 0;
}
