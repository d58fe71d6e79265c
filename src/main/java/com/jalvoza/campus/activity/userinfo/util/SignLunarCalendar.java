/*
 * Labels a Gregorian date with its Chinese lunar day for a calendar cell, using the platform
 * ChineseCalendar, and names years in the zodiac and sixty-year cycles. Every getLunarDate call
 * also overwrites leapMonth with the leap month of that lunar year, so leapMonth is valid only
 * after such a call.
 */
package com.jalvoza.campus.activity.userinfo.util;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * Chinese lunar dates for the sign-in calendar cells, through the platform's ChineseCalendar.
 */
public class SignLunarCalendar {
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] NUMBERS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };

	/** The leap month of the lunar year of the last date asked for, 0 when it has none. */
	public int leapMonth = 0;

	/**
	 * The lunar day of a Gregorian date (month 1 to 12; 0 and 13 reach into the neighbouring
	 * years): the month's name on its first day unless isday, else the day's name.
	 */
	public String getLunarDate(int year, int month, int day, boolean isday) {
		// Calendar months count from 0, hence month - 1.
		ChineseCalendar lunar = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
		leapMonth = leapMonthOf(lunar);
		int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		if (lunarDay == 1 && !isday) {
			// ChineseCalendar's MONTH counts from 0, so it indexes MONTHS directly. A leap month
			// shares the number of the month it repeats and only gains the prefix.
			return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
					+ MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月";
		}
		if (lunarDay == 10) {
			return "初十";
		}
		// Days 20 and 30 need names of their own, because the formula below would give them the
		// previous decade's prefix.
		if (lunarDay == 20) {
			return "二十";
		}
		if (lunarDay == 30) {
			return "三十";
		}
		String[] tens = { "初", "十", "廿" };
		// For day 15, (15 - 1) / 10 = 1 picks the second prefix and 14 % 10 = 4 picks the fifth
		// numeral.
		return tens[(lunarDay - 1) / 10] + NUMBERS[(lunarDay - 1) % 10];
	}

	private int leapMonthOf(ChineseCalendar date) {
		ChineseCalendar walk = new ChineseCalendar();
		walk.clear();
		walk.set(ChineseCalendar.EXTENDED_YEAR, date.get(ChineseCalendar.EXTENDED_YEAR));
		walk.set(ChineseCalendar.MONTH, 0);
		walk.set(ChineseCalendar.DAY_OF_MONTH, 1);
		// Thirteen steps cover twelve months plus at most one leap month. MONTH + 1 is the number
		// of the month that the leap repeats.
		for (int i = 0; i < 13; i++) {
			if (walk.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
				return walk.get(ChineseCalendar.MONTH) + 1;
			}
			walk.add(ChineseCalendar.MONTH, 1);
		}
		return 0;
	}

	public String animalsYear(int year) {
		// Adding 12 before the second modulo keeps the index non-negative for years below 4.
		return ANIMALS[((year - 4) % 12 + 12) % 12];
	}

	/** The year's name in the sixty-year cycle, e.g. 2024 → 甲辰. */
	public String cyclical(int year) {
		// For 2025: 2021 % 60 = 41, so the stem is 41 % 10 = 1 and the branch is 41 % 12 = 5.
		int num = ((year - 4) % 60 + 60) % 60;
		return GAN[num % 10] + ZHI[num % 12];
	}
}
