/*
 * Parses text into org.json objects or arrays, turning null input and malformed text alike into
 * null.
 */
package com.cylalix.wicity.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串与 JSON 的转换，格式不对时返回 null。
 */
public class DataUtils {

	public static JSONObject stringToJsonObject(String str) {
		if (str == null) {
			return null;
		}
		// The JSONException is swallowed, so a caller cannot tell bad text from null input.
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONArray stringToJsonArray(String str) {
		if (str == null) {
			return null;
		}
		// Text holding an object rather than an array also fails here and returns null.
		try {
			return new JSONArray(str);
		} catch (JSONException e) {
			return null;
		}
	}
}
