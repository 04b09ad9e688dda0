// Stand-in for Umeng push's public API, which is not served in a usable form: no push server
// exists. It keeps the handlers, the enabled state and the aliases; deliver(msg) hands an arriving
// push to the message handler on the main thread (dropped while disabled), and click(msg) hands an
// opened notification to the click handler.
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private boolean debugMode;
    private boolean enabled;
    private final Map<String, String> aliases = new HashMap<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private int notifyId;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public synchronized void enable() {
        // Only sets the flag; Umeng push's enable() registers the device with its push server.
        enabled = true;
    }

    public synchronized void disable() {
        enabled = false;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /** Binds the alias of the given type to this device (replacing the former alias of that type). */
    public synchronized boolean addAlias(String alias, String type) {
        // Always true, with no server call; Umeng's addAlias binds the alias on its push server.
        aliases.put(type, alias);
        return true;
    }

    public synchronized String getAlias(String type) {
        return aliases.get(type);
    }

    /** Inbound traffic: a push arrives. */
    public void deliver(final UMessage msg) {
        if (!isEnabled()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if ("custom".equals(msg.display_type)) {
                    messageHandler.dealWithCustomMessage(context, msg);
                } else {
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.notify(++notifyId, messageHandler.getNotification(context, msg));
                }
            }
        });
    }

    /** Inbound traffic: the user opens the notification of a push. */
    public void click(final UMessage msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                clickHandler.dealWithCustomAction(context, msg);
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
