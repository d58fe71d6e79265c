/*
 * Static string helpers: a null-safe JSON field lookup and tests for null, empty or blank text.
 */
package com.cylalix.wicity.core;

import org.json.JSONObject;

/**
 * 字符串工具。
 */
public class StringUtil {

	/**
	 * 取 JSON 对象中 key 的文本值；对象为 null 或没有该 key 时返回 ""。
	 */
	public static String optString(JSONObject obj, String key) {
		if (obj == null) {
			return "";
		}
		return obj.optString(key);
	}

	public static boolean isNullOrEmpty(String str) {
		// isNullOrEmpty and isEmpty give the same answer for every input.
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNullOrWhitespaces(String str) {
		// Trimming means text of only spaces or control characters, e.g. " \t", also counts as
		// blank.
		return str == null || str.trim().length() == 0;
	}
}
