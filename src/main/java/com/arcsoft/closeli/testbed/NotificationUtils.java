package com.arcsoft.closeli.testbed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Helper that passes notification requests on to sendNotificationNew using a context stored once
 * through setContext.
 */
public class NotificationUtils {

    private final static String TAG = NotificationUtils.class.getSimpleName();

    private static NotificationManager notificationManager;

    /**
     * Holds the application context, not the one passed in; stays null until setContext is called.
     */
    private static Context context;

    /**
     * Pass the application context.
     * 
     * @param applicationContext
     *            Application Context
     */
    public static void setContext(Context applicationContext) {

        // getApplicationContext() will Prevent Memory Leak
        context = applicationContext.getApplicationContext();
    }

    /**
     * Generate new Notification.
     * 
     * @param title
     *            Title.
     * @param message
     *            Message.
     * @param srcId
     *            Source ID.
     */
    public static void generateNotification(String title, String message, String srcId) {

        // Passes the stored context as is, so it is null if setContext was never called.
        sendNotificationNew(context, title, message, srcId);
    }

    /**
     * Sends a notification; a tap opens the app with the camera's id (extra "CameraInfo").
     * 
     * @param context
     *            Context.
     * @param title
     *            Title.
     * @param msg
     *            Message.
     * @param deviceId
     *            Device ID.
     */
    public static void sendNotificationNew(Context context, String title, String msg, String deviceId) {
        if (context == null) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(TAG, "Camera", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A tap opens the app with the camera's id.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("CameraInfo", deviceId);
        int id = deviceId == null ? 0 : deviceId.hashCode();
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_more;
        Notification notification = new NotificationCompat.Builder(context, TAG).setSmallIcon(icon)
                .setContentTitle(title).setContentText(msg).setTicker(msg).setContentIntent(pending)
                .setAutoCancel(true).build();
        notificationManager.notify(TAG, id, notification);
    }
}
