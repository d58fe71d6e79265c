/*
 * Turns one push notification into a status-bar entry. Tapping it delivers the same extras, plus
 * the time the device received it. The notification id is also the PendingIntent request code, so
 * different ids keep separate pending intents. The icon is the one ServiceManager stored in
 * preferences.
 */
package org.androidpn.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cmcc.campus.plus.core.utils.DateTimeUtils;
import com.jalvoza.campus.R;

import java.util.Random;

/**
 * Posts a status-bar notification for a push message. Tapping it opens NotificationDetailsActivity,
 * which cancels the notification by the message id.
 */
public class Notifier {

	private static final String CHANNEL_ID = "push_message";

	private Context context;
	private NotificationManager notificationManager;

	public Notifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(String notificationId, String apiKey, String title,
			String message, String uri, String msgId) {
		// NotificationDetailsActivity cancels Integer.parseInt(NOTIFICATION_ID).
		int notifyId;
		// A numeric id such as "42" is used as it is. A non-numeric or null id makes parseInt
		// throw NumberFormatException, and a random int is used instead, so such notifications
		// seldom replace one another.
		try {
			notifyId = Integer.parseInt(notificationId);
		} catch (NumberFormatException e) {
			notifyId = new Random().nextInt();
		}

		Intent intent = new Intent(context, NotificationDetailsActivity.class);
		intent.putExtra("NOTIFICATION_ID", notificationId);
		intent.putExtra("NOTIFICATION_API_KEY", apiKey);
		intent.putExtra("NOTIFICATION_TITLE", title);
		intent.putExtra("NOTIFICATION_MESSAGE", message);
		intent.putExtra("NOTIFICATION_URI", uri);
		intent.putExtra("NOTIFICATION_MSGID", msgId);
		// The receive time is taken here on the device and is not the server's send time.
		intent.putExtra("NOTIFICATION_TIME",
				DateTimeUtils.getMsgDate(DateTimeUtils.getLongDate()));
		// Needed because the activity is started from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// With FLAG_UPDATE_CURRENT, a later notification with the same id replaces the extras of
		// the earlier pending intent. FLAG_IMMUTABLE exists from API 23 and is required when
		// targeting API 31 or later.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyId, intent, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does not add a second one, so repeating this
			// for every notification still leaves the single push_message channel.
			notificationManager.createNotificationChannel(new NotificationChannel(
					CHANNEL_ID, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(getNotificationIcon())
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(message)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		// getNotification() is the older name for build(). Posting with an id already in use
		// replaces that entry.
		notificationManager.notify(notifyId, builder.getNotification());
	}

	/**
	 * Uses the launcher icon until ServiceManager.setNotificationIcon has stored a different one.
	 */
	private int getNotificationIcon() {
		return context.getSharedPreferences(
				ServiceManager.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getInt(ServiceManager.NOTIFICATION_ICON, R.drawable.ic_launcher);
	}
}
