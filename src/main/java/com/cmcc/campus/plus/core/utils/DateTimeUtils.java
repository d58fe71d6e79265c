/*
 * Each call makes its own SimpleDateFormat, because that class is not thread-safe. Formatting uses
 * the device's default time zone and locale.
 */
package com.cmcc.campus.plus.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Description: 时间工具</p>
 */
public class DateTimeUtils {
	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * @param style 5: "yyyy-MM-dd"; 4 (and any other): "yyyy-MM-dd HH:mm:ss"
	 */
	public static String Datetime2String(Date date, int style) {
		String pattern = style == 5 ? DATE_PATTERN : DATETIME_PATTERN;
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * @return the current time in milliseconds
	 */
	public static long getLongDate() {
		return System.currentTimeMillis();
	}

	/**
	 * @return the time of a message as shown in the lists, "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getMsgDate(long time) {
		// The time is milliseconds since the epoch, the same unit getLongDate returns.
		return new SimpleDateFormat(DATETIME_PATTERN).format(new Date(time));
	}
}
