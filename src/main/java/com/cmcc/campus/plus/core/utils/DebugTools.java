/*
 * Sends messages to the Android log at error level, all under one shared tag.
 */
package com.cmcc.campus.plus.core.utils;

import android.util.Log;

/**
 * <p>Description: 调试日志</p>
 */
public class DebugTools {
	private static final String TAG = "DebugTools";

	public static void showLogE(String msg) {
		Log.e(TAG, msg);
	}
}
