package u.aly;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

public class am implements w {
    private static am instance = null;
    // 15天
    private final long defaultReportInterval = 15 * 24 * 60 * 60 * 1000;
    // 36小时
    private final long immediateAfter = 36 * 60 * 60 * 1000;
    // 半小时
    private final int maxLatentWindow = 30 * 60 * 1000;
    // 10秒
    private final int defaultLatentWindow = 10 * 1000;

    // 15天
    private long reportInterval = 15 * 24 * 60 * 60 * 1000;
    private int latentWindow = 10 * 1000;

    private long delay = 0L;
    private long lastInterval = 0L;

    private aa store;
    private Context context;
    private com.umeng.analytics.h state;

    private am(Context ctx, aa store) {
        this.context = ctx;
        state = com.umeng.analytics.h.a(ctx);
        this.store = store;
    }

    /**
     * Only the first call builds the instance and applies config; later calls return it and ignore
     * ctx and store.
     */
    public static synchronized am a(Context ctx,
                                    aa store) {
        if (instance == null) {
            instance = new am(ctx, store);
            f config = f.a(ctx);
            instance.a(config.b());
        }
        return instance;
    }

    /**
     * 距上次记录超过 reportInterval 时按延时窗口计算延时，超过 immediateAfter 时延时为 0
     *
     * @return true 满足条件 false 不满足
     */
    public boolean a() {
        boolean ret = false;
        if (state.g() || store.f()) {
            return ret;
        }
        long curTime = System.currentTimeMillis();
        long saveTime = store.o();
        long interval = curTime - saveTime;
        // reportInterval is tested before immediateAfter because by default it is larger (15 days
        // against 36 hours); if reportInterval is set below immediateAfter, the second branch can
        // never run.
        if (interval > reportInterval) {
            String sessionId = c.a(context);
            this.delay = com.umeng.analytics.b.a(this.latentWindow, sessionId);
            this.lastInterval = interval;
            ret = true;
        } else if (interval > immediateAfter) {
            delay = 0L;
            lastInterval = interval;
            ret = true;
        }
        // When interval is at most immediateAfter, delay and lastInterval keep their values from an
        // earlier call.
        return ret;
    }

    public long b() {
        return delay;
    }

    public long c() {
        return lastInterval;
    }

    @Override
    public void a(f.a config) {
        reportInterval = config.a(defaultReportInterval);
        int latency = config.b(0);
        // Zero falls back to sLatentWindow within (0, 30 min], else 10 s; for example, 45 min
        // gives 10000.
        if (latency == 0) {
            if (AnalyticsConfig.sLatentWindow <= 0
                    || AnalyticsConfig.sLatentWindow > maxLatentWindow) {
                latentWindow = defaultLatentWindow;
            } else {
                latentWindow = AnalyticsConfig.sLatentWindow;
            }
        } else {
            latentWindow = latency;
        }
    }
}
