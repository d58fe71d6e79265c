/*
 * Wraps android.util.Log behind one process-wide switch. d and v are dropped while the switch is
 * off, but info always writes, together with its throwable.
 */
package com.arcsoft.closeli;

/**
 * The SDK's log, over android.util.Log; debug lines are written only while SDK logging is on.
 */
public class Log {
    /**
     * On by default; Closeli.initialize overwrites it with its sdkLog argument.
     */
    private static boolean sdkLogEnabled = true;

    public static boolean isSDKLogEnabled() {
        return sdkLogEnabled;
    }

    public static void setSDKLogEnabled(boolean enabled) {
        sdkLogEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sdkLogEnabled) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (sdkLogEnabled) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void info(String tag, Throwable tr, String msg) {
        android.util.Log.i(tag, msg, tr);
    }
}
