/*
 * Posts a notification that reopens DashboardActivity when tapped, passing the message and order
 * ID as intent extras. handleNotification builds that intent, and showNotificaton wraps it in a
 * PendingIntent whose id comes from getRandomNumber, then posts it with the default notification
 * sound.
 */
package com.ds.nationalsameday.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;

import java.util.Random;

/**
 * This class is for showing Notifications
 */
public class NotificationHandler {

	public NotificationHandler() {

	}

	public boolean handleNotification(Context context, String message,
			String orderID, boolean notAuthDevice) {
		Intent intent;

		intent = new Intent(context, DashboardActivity.class);
		intent.putExtra("fromNotification", true);
		intent.putExtra("message", message);
		intent.putExtra("orderID", orderID);
		showNotificaton(context, message, intent);
		return false;
	}

	public void showNotificaton(Context context, String msg, Intent intent) {

		// CLEAR_TOP makes a tap reuse a DashboardActivity already in the task by finishing any
		// activities stacked above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The notification's id is also its PendingIntent's request code, so each notification
		// keeps its own extras.
		int notificationId = getRandomNumber(100, 1000);
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context);
		// Only the ticker parses msg as HTML; the title and the expanded text show it exactly as
		// given.
		notificationBuilder
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(msg)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setAutoCancel(true)
				.setTicker(Html.fromHtml(msg));
		notificationBuilder.setContentIntent(contentIntent);
		notificationBuilder.setSound(RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		// If two calls draw the same id, the newer notification replaces the older one in the
		// tray.
		mNotificationManager.notify(notificationId,
				notificationBuilder.build());
	}

	public static int getRandomNumber(final int min, final int max) {
		// nextInt(bound) returns 0 to bound-1, so min 100 and max 1000 give nextInt(901) + 100,
		// i.e. 100 to 1000 inclusive; a max below min makes the bound non-positive and nextInt
		// throws.
		return new Random().nextInt((max - min) + 1) + min;
	}

}
