// Stand-in for an Umeng analytics internal that u/aly/am.java calls (not served in a usable form):
// the app's online config; b() gives its report-interval and latency-window settings.
package u.aly;

import android.content.Context;

public class f {
    private static final f instance = new f();

    private final a config = new a();

    public static f a(Context context) {
        return instance;
    }

    public a b() {
        return config;
    }

    /** Unset values (the default) give the caller's default. */
    public static class a {
        private Long reportInterval;
        private Integer latentWindow;

        /** Report interval in ms. */
        public long a(long defaultValue) {
            return reportInterval != null ? reportInterval : defaultValue;
        }

        /** Latency window in ms. */
        public int b(int defaultValue) {
            return latentWindow != null ? latentWindow : defaultValue;
        }

        public void setReportInterval(Long ms) {
            reportInterval = ms;
        }

        public void setLatentWindow(Integer ms) {
            latentWindow = ms;
        }
    }
}
