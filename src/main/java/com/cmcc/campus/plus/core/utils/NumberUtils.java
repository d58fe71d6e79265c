/*
 * Formats numbers for display: digit strings get a comma every three digits, and integers are
 * split into units of 10000 and wrapped in red HTML font tags.
 */
package com.cmcc.campus.plus.core.utils;

public class NumberUtils {
	public static String format(String number) {
		StringBuffer string = new StringBuffer("");
		if (number == null) {
			return string.toString();
		}
		// A comma follows position i when the count of digits still to come is a multiple of
		// three, so "1234567" gives "1,234,567"; null gives "".
		for (int i = 1; i <= number.length(); i++) {
			string.append(number.charAt(i - 1));
			if ((i != number.length())
					&& (((number.length() - i) % 3 == 0))) {
				string.append(",");
			}
		}
		return string.toString();
	}

	public static String format(int number) {
		int jin = number / 10000;
		int wen = number % 10000;
		String jinStr = "";
		String wenStr = "";
		// 25003 gives the 2 part with 金, then 5003 with 文; 20000 drops the zero 文 part, while 0
		// alone still shows 0文.
		if (jin == 0) {
			wenStr = htmlText(wen) + "文";
		} else {
			if (wen != 0) {
				wenStr = htmlText(wen) + "文";
			}
			jinStr = htmlText(jin) + "金";
		}
		return jinStr + wenStr;
	}

	private static String htmlText(int number) {
		return " <font color=\"#FF2222\">" + number + "</font> ";
	}

	public static String htmlText(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		return " <font color=\"#FF2222\">" + str + "</font> ";
	}

}
