/*
 * Reports the default Locale as a string for requests to the service.
 */
package com.arcsoft.closeli.utils;

import java.util.Locale;

public class LocaleUtils {

    /** The device's locale, e.g. "zh_CN". */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }
}
