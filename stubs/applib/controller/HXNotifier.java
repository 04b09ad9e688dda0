// Stand-in for the EaseMob demo's applib notifier (chat SDK 2.x), which no registry serves: shows a
// status-bar notification for a new chat message while none of the app's screens is in front.
package applib.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.easemob.chat.EMMessage;

public class HXNotifier {
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL = "chat";

    private Context appContext;

    void init(Context context) {
        appContext = context;
    }

    /** One notification, replaced by the next message. Nothing before onInit. */
    public synchronized void onNewMsg(EMMessage message) {
        if (appContext == null || message == null || HXSDKHelper.getInstance().hasForegroundActivity()) {
            return;
        }
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(appContext, CHANNEL);
        } else {
            builder = new Notification.Builder(appContext);
        }
        int icon = appContext.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                .setContentText("你有一条新消息")
                .setTicker("你有一条新消息")
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        nm.notify(NOTIFY_ID, builder.build());
    }
}
