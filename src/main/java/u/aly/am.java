package u.aly;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

public class am implements w {
    private static am l = null;
    // 15天
    private final long a = 15 * 24 * 60 * 60 * 1000;
    // 36小时
    private final long b_3 = 36 * 60 * 60 * 1000;
    // 半小时
    private final int c_3 = 30 * 60 * 1000;
    // 10秒
    private final int d = 10 * 1000;

    // 15天
    private long g = 15 * 24 * 60 * 60 * 1000;
    private int h_2 = 10 * 1000;

    private long i = 0L;
    private long j = 0L;

    private aa f_2;
    private Context k;
    private com.umeng.analytics.h e;

    private am(Context ctx, aa store) {
        this.k = ctx;
        e = com.umeng.analytics.h.a(ctx);
        this.f_2 = store;
    }

    /**
     * Only the first call builds the instance and applies config; later calls return it and ignore
     * ctx and store.
     */
    public static synchronized am a(Context ctx,
                                    aa store) {
        if (l == null) {
            l = new am(ctx, store);
            f config = f.a(ctx);
            l.a(config.b());
        }
        return l;
    }

    /**
     * 距上次记录超过 g 时按延时窗口计算延时，超过 b_3 时延时为 0
     *
     * @return true 满足条件 false 不满足
     */
    public boolean a() {
        boolean ret = false;
        if (e.g() || f_2.f()) {
            return ret;
        }
        long curTime = System.currentTimeMillis();
        long saveTime = f_2.o();
        long interval = curTime - saveTime;
        // g is tested before b_3 because by default it is larger (15 days against 36 hours); if g
        // is set below b_3, the second branch can never run.
        if (interval > g) {
            String sessionId = c.a(k);
            long rand = com.umeng.analytics.b.a(this.h_2, sessionId);
            this.i = rand;
            this.j = interval;
            ret = true;
        } else if (interval > b_3) {
            i = 0L;
            j = interval;
            ret = true;
        }
        // When interval is at most b_3, i and j keep their values from an earlier call.
        return ret;
    }

    public long b() {
        return i;
    }

    public long c() {
        return j;
    }

    @Override
    public void a(f.a config) {
        long ms = config.a(1296000000L);
        g = ms;
        int latency = config.b(0);
        // Zero falls back to sLatentWindow within (0, 30 min], else 10 s; for example, 45 min
        // gives 10000.
        if (latency == 0) {
            if (AnalyticsConfig.sLatentWindow <= 0
                    || AnalyticsConfig.sLatentWindow > c_3) {
                h_2 = d;
            } else {
                h_2 = AnalyticsConfig.sLatentWindow;
            }
        } else {
            h_2 = latency;
        }
    }
}
