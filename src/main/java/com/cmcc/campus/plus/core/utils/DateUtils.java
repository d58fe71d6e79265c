/*
 * Converts between "yyyy-MM-dd" text and Date in the default time zone, with a new formatter on
 * each call.
 */
package com.cmcc.campus.plus.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>Description: 日期工具</p>
 */
public class DateUtils {
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * @param str a date "yyyy-MM-dd"
	 * @return its start in local time, or null when it is not such a date
	 */
	public static Date strToDate(String str) {
		try {
			// The parser is lenient by default, so a month of 13 rolls into the next year instead
			// of failing, and text after the date is ignored. Only ParseException is caught.
			return new SimpleDateFormat(DATE_PATTERN).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the day one month before date, "yyyy-MM-dd" (31 March gives the last day of
	 *         February)
	 */
	public static String PrevMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar clamps the day to the length of the shorter month instead of spilling into the
		// next month.
		calendar.add(Calendar.MONTH, -1);
		return new SimpleDateFormat(DATE_PATTERN).format(calendar.getTime());
	}
}
