/*
 * Keeps the app's cache directory in a static field at init, creating it when it is missing.
 */
package com.cylalix.wicity.core;

import android.content.Context;

import java.io.File;

/**
 * 缓存工具：记住应用的缓存目录，并确保它存在。
 */
public class CacheUtils {
	private static File cacheDir;

	public static void init(Context context) {
		// Calling init again replaces the stored directory.
		cacheDir = context.getCacheDir();
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
}
