// Part of the JPush client stand-in (not the vendor's code; the real SDK has no such class).
// Delivers a push on this machine the way the SDK would: posts the notification and sends the
// JPush broadcasts, limited to the app's own package, so manifest receivers (BroadcastReceiver
// subclasses such as MyReceiver and JPushMessageReceiver subclasses) and registered receivers get it.
// From a shell the same broadcast is, e.g.:
//   adb shell am broadcast -p <pkg> -a cn.jpush.android.intent.NOTIFICATION_OPENED \
//     --ei cn.jpush.android.NOTIFICATION_ID 7 --es cn.jpush.android.MSG_ID m1 \
//     --es cn.jpush.android.EXTRA '{"p":"1","d":"{\"u\":\"\",\"k\":\"news\"}","i":"2024-01-01"}'
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public final class LocalPush {
    private static final String CHANNEL = "jpush";

    private LocalPush() {}

    /** Sends one JPush broadcast (action + extras) to the app's own receivers. */
    public static void broadcast(Context context, String action, Bundle extras) {
        context.sendBroadcast(intent(context, action, extras));
    }

    /**
     * A notification push arrives: posts it to the status bar (tap = NOTIFICATION_OPENED,
     * swipe away = NOTIFICATION_DISMISSED) and broadcasts NOTIFICATION_RECEIVED.
     * extrasJson is the push's extras, e.g. {"p":"3","d":"{\"u\":\"42\",\"c\":\"...\"}"}.
     * Returns false if push is stopped (JPushInterface.stopPush).
     */
    public static boolean deliverNotification(Context context, int notificationId, String msgId,
                                              String title, String alert, String extrasJson) {
        if (JPushInterface.stopped(context)) return false;
        Bundle b = notificationExtras(notificationId, msgId, title, alert, extrasJson);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            Notification.Builder nb;
            if (Build.VERSION.SDK_INT >= 26) {
                if (nm.getNotificationChannel(CHANNEL) == null) {
                    nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
                }
                nb = new Notification.Builder(context, CHANNEL);
            } else {
                nb = new Notification.Builder(context);
            }
            int icon = context.getApplicationInfo().icon;
            nb.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(title).setContentText(alert).setAutoCancel(true)
                    .setContentIntent(pending(context, notificationId * 2, JPushInterface.ACTION_NOTIFICATION_OPENED, b))
                    .setDeleteIntent(pending(context, notificationId * 2 + 1, JPushInterface.ACTION_NOTIFICATION_DISMISSED, b));
            try {
                nm.notify(JPushInterface.NOTIFICATION_TAG, notificationId, nb.build());
            } catch (SecurityException ignored) {
                // notifications not permitted: the broadcast below still reports the arrival
            }
        }
        broadcast(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, b);
        return true;
    }

    /** The user taps the notification: broadcasts NOTIFICATION_OPENED (what the posted notification does). */
    public static boolean openNotification(Context context, int notificationId, String msgId, String extrasJson) {
        if (JPushInterface.stopped(context)) return false;
        broadcast(context, JPushInterface.ACTION_NOTIFICATION_OPENED,
                notificationExtras(notificationId, msgId, null, null, extrasJson));
        return true;
    }

    /** A custom (pass-through) message arrives: broadcasts MESSAGE_RECEIVED. */
    public static boolean deliverMessage(Context context, String msgId, String message, String extrasJson) {
        if (JPushInterface.stopped(context)) return false;
        Bundle b = new Bundle();
        b.putString(JPushInterface.EXTRA_MSG_ID, msgId);
        b.putString(JPushInterface.EXTRA_MESSAGE, message);
        b.putString(JPushInterface.EXTRA_EXTRA, extrasJson);
        broadcast(context, JPushInterface.ACTION_MESSAGE_RECEIVED, b);
        return true;
    }

    /** Registration finished: broadcasts REGISTRATION with this install's registration id. */
    public static void deliverRegistration(Context context) {
        Bundle b = new Bundle();
        b.putString(JPushInterface.EXTRA_REGISTRATION_ID, JPushInterface.getRegistrationID(context));
        broadcast(context, JPushInterface.ACTION_REGISTRATION_ID, b);
    }

    private static Bundle notificationExtras(int id, String msgId, String title, String alert, String extrasJson) {
        Bundle b = new Bundle();
        b.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        b.putString(JPushInterface.EXTRA_MSG_ID, msgId);
        if (title != null) b.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        if (alert != null) b.putString(JPushInterface.EXTRA_ALERT, alert);
        b.putString(JPushInterface.EXTRA_EXTRA, extrasJson);
        return b;
    }

    private static Intent intent(Context context, String action, Bundle extras) {
        Intent i = new Intent(action).setPackage(context.getPackageName());
        if (extras != null) i.putExtras(extras);
        return i;
    }

    private static PendingIntent pending(Context context, int requestCode, String action, Bundle extras) {
        return PendingIntent.getBroadcast(context, requestCode, intent(context, action, extras),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
