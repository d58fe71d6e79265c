/*
 * Gives leap years, month lengths and the weekday column of a month's first day, for laying out a
 * calendar grid that starts on Sunday.
 */
package com.jalvoza.campus.activity.userinfo.util;

import java.util.Calendar;

/**
 * Gregorian month arithmetic for the sign-in calendar grid (weeks start on Sunday).
 */
public class SignSpecialCalendar {

	public boolean isLeapYear(int year) {
		// Gregorian rule: 1900 is not a leap year, but 2000 is.
		return year % 400 == 0 || (year % 4 == 0 && year % 100 != 0);
	}

	/**
	 * Month 1 to 12; 0 is the December before January.
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		// Covers months 1, 3, 5, 7, 8, 10 and 12, month 0, and any out-of-range value.
		default:
			return 31;
		}
	}

	/**
	 * The column of the month's first day: 0 for Sunday to 6 for Saturday.
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear zeroes the time fields. Calendar months count from 0, and DAY_OF_WEEK runs from 1
		// (Sunday) to 7, hence both subtractions.
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
