/*
 * Checks free space on external storage before a recording is written there.
 */
package com.arcsoft.closeli.testbed;

import android.os.Environment;
import android.os.StatFs;

public class TestbedUtils {

    /** Whether external storage has at least that many bytes free. */
    public static boolean IsThereEnoughSpace(long bytes) {
        try {
            // getAvailableBytes counts only the bytes this app may use, which can be fewer than
            // the bytes free on the volume.
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() >= bytes;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
