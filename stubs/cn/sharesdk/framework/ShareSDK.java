// Stand-in for ShareSDK, which no registry serves: the share platforms (no real sharing is done).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized void initSDK(Context context) {
        // Only QQ and Wechat exist here; ShareSDK loads the platforms the app configures.
        if (platforms.isEmpty()) {
            platforms.put(QQ.NAME, new QQ());
            platforms.put(Wechat.NAME, new Wechat());
        }
    }

    /** Null for an unknown name or before initSDK. */
    public static synchronized Platform getPlatform(String name) {
        return platforms.get(name);
    }
}
