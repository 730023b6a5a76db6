/*
 * Posts a notification that opens an activity carrying given extras, choosing between
 * Notification.Builder and the legacy Notification fields by API level. notifyWithExtras wraps the
 * extras in an intent and calls showNotification, and cancelAll clears this app's notifications.
 * The static notificationManager is fetched again on each call and set to null by release.
 */
package com.braretix.headline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.gardato.aqq.R;

import java.util.Random;

public class NotificationHelper {
	public static void release()
	{
		if (notificationManager != null)
		{
			notificationManager = null;
		}
	}
	
	private static NotificationManager notificationManager = null;

	public static void cancelAll(Context ctx)
	{
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
	}

    /**
     * Ids come from randomNotificationId and lie in 0..99, so a new notification can replace an
     * earlier one that drew the same id.
     */
    private static void showNotification(Context ctx, int iconId, String tickerText,
										 Intent notificationIntent) {
        int notifyId = randomNotificationId();
        // The random id serves as the request code; FLAG_UPDATE_CURRENT refreshes the extras of an
        // existing PendingIntent that has the same request code and intent.
        PendingIntent pengdingIntent = PendingIntent.getActivity(ctx, notifyId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification.Builder builder = new Notification.Builder(ctx);
			builder.setContentTitle(ctx.getResources().getString(R.string.app_name))
					.setContentText(tickerText)
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setContentIntent(pengdingIntent);
			// From Lollipop on, the small icon is fixed and iconId is ignored.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				builder.setSmallIcon(R.mipmap.notify_logo);
				builder.setColor(ctx.getResources().getColor(R.color.common_red));
				builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.logo));
			} else {
				// An iconId of 0 or less falls back to the app logo.
				builder.setSmallIcon(iconId <= 0 ? R.mipmap.logo : iconId);
			}
			Notification n = builder.build();
			notificationManager.notify(randomNotificationId(), n);
		} else {
			Notification notification = new Notification();
			if (iconId > 0) {
				notification.icon = iconId;
			} else {
				notification.icon = R.mipmap.logo;
			}
			notification.tickerText = tickerText;
			notification.contentView = new RemoteViews(ctx.getPackageName(), R.layout.upload);
			notification.contentIntent = pengdingIntent;
			notificationManager.notify(randomNotificationId(), notification);
		}
	}

    public static void notifyWithExtras(Context context, Bundle extras, String message) {
        Intent notificationIntent = new Intent(context, BlankActivity.class);
        notificationIntent.putExtras(extras);
        // Passing 0 as the icon selects the app logo on the branches that read iconId.
        NotificationHelper.showNotification(context, 0, message, notificationIntent);
    }

	private static int randomNotificationId() {
		Random random = new Random();
		// nextInt(100) gives 0 to 99; taking that modulo 101 and adding 0 leaves it unchanged, so
		// 42 stays 42.
		return random.nextInt(100) % (100 - 0 + 1) + 0;
	}
}
