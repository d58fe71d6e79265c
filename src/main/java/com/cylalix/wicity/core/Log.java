/*
 * Forwards error messages to android.util.Log only when init switched debug output on.
 */
package com.cylalix.wicity.core;

import android.content.Context;

/**
 * 日志工具：包装 android.util.Log，只有 init 时打开调试开关才输出。
 */
public class Log {
	/**
	 * False until init is called, so messages logged before init are dropped.
	 */
	private static boolean debug;

	public static void init(Context context, boolean isDebug) {
		debug = isDebug;
	}

	public static void e(String tag, String msg) {
		if (debug) {
			android.util.Log.e(tag, msg);
		}
	}
}
