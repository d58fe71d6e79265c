/*
 * Formats a playback duration for display; Locale.US keeps the digits ASCII whatever the device
 * locale.
 */
package com.arcsoft.closeli.utils;

import java.util.Locale;

public class TimeZoneUtils {

    /**
     * A duration as "mm:ss", or "h:mm:ss" when showHour is set or it lasts an hour or more.
     */
    public static String millisecondToTimeString(long ms, boolean showHour) {
        // Sub-second parts are dropped. For example, 3725000 ms gives 3725 s and 1 hour, so the
        // result is "1:02:05"; 65000 ms without showHour gives "01:05".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (showHour || hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
