/*
 * Puts a service into the foreground with notification id 1. On API 26 and later it first
 * registers a high-importance channel without sound or vibration and builds an otherwise empty
 * notification on that channel; below 26 it passes a bare Notification. Any exception, such as a
 * rejected startForeground call, is printed and not rethrown.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

public class ServiceNotificationHelper {
	public static void startForegroundNotification(Service service) {
		try {
			if (Build.VERSION.SDK_INT >= 26) {
	            String CHANNEL_ONE_ID = "zhijiang_service";
	            String CHANNEL_ONE_NAME = "zhijiang_service";
	            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
	            notificationChannel.enableLights(true);
	            notificationChannel.setLightColor(Color.RED);
	            notificationChannel.setShowBadge(true);
	            notificationChannel.setSound(null,null);
	            notificationChannel.enableVibration(false);
	            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
	            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
	            // Registering the same channel id again on later calls is allowed, so this can run
	            // each time a service starts.
	            manager.createNotificationChannel(notificationChannel);
	            Notification notification = new Notification.Builder(service)
	                    .setChannelId(CHANNEL_ONE_ID)
	                    .getNotification();
	            // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all action.
	            notification.flags |= Notification.FLAG_NO_CLEAR;
	            service.startForeground(1, notification);
	        } else {
	            Notification notification = new Notification();
	            service.startForeground(1, notification);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
