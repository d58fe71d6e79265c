package com.arcsoft.closeli.testbed;

import android.app.NotificationManager;
import android.content.Context;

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
     * Sends a notification. Does nothing in this build.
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

    }
}
