// Stand-in for the EaseMob demo's applib HXSDKHelper (chat SDK 2.x), which no registry serves: the
// app-wide chat helper. It keeps the chat id and password in SharedPreferences (logged in while both
// are stored, and logged in again on the next start), logs out of the chat service, owns the
// new-message notifier and reports a conflict/removal disconnect to the overridable hooks.
package applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.PathUtil;

public class HXSDKHelper {
    private static final String PREFS = "hx_sdk_helper";
    private static final String KEY_HXID = "hxid";
    private static final String KEY_PASSWORD = "password";

    private static HXSDKHelper me;

    protected Context appContext;
    private final HXNotifier notifier = new HXNotifier();

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized boolean onInit(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PathUtil.getInstance().initDirs(appContext);
        notifier.init(appContext);
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                if (error == -1014) {
                    onConnectionConflict();
                } else if (error == -1023) {
                    onCurrentAccountRemoved();
                }
            }
        });
        if (isLogined()) {
            EMChatManager.getInstance().login(getHXId(), getPassword(), null);
        }
        return true;
    }

    /** True while one of the app's screens is in front: then no notification is needed. */
    protected boolean hasForegroundActivity() {
        return false;
    }

    /** The account logged in on another device. */
    protected void onConnectionConflict() {
    }

    /** The account was removed on the server. */
    protected void onCurrentAccountRemoved() {
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /** Null before onInit or before the first login. */
    public String getHXId() {
        return appContext == null ? null : prefs().getString(KEY_HXID, null);
    }

    public void setHXId(String hxId) {
        if (appContext != null) {
            prefs().edit().putString(KEY_HXID, hxId).apply();
        }
    }

    public String getPassword() {
        return appContext == null ? null : prefs().getString(KEY_PASSWORD, null);
    }

    public void setPassword(String password) {
        if (appContext != null) {
            prefs().edit().putString(KEY_PASSWORD, password).apply();
        }
    }

    public boolean isLogined() {
        return getHXId() != null && getPassword() != null;
    }

    /** Forgets the password (the chat id stays) and logs out of the chat service; callback may be null. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        setPassword(null);
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
