/*
 * Provides device facts the SDK reports: the Android API level and the Wi-Fi MAC address in the
 * form the push service registration uses.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class CloseliUtils {

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The Wi-Fi MAC address without separators, upper case; empty when there is none. */
    public static String getLocalMacAddressForUPNS(Context context) {
        // Goes through the application context. A missing service, missing connection info or
        // missing address each lead to the empty string.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // Strips the colons and upper-cases the hex digits, so a 17-character address becomes 12
        // characters.
        return mac == null ? "" : mac.replace(":", "").toUpperCase();
    }
}
