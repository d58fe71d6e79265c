/*
 * Creates the app cache folder when it is missing; a null folder or a failed mkdirs is ignored.
 */
package com.cmcc.campus.plus.core.manager;

import android.content.Context;

import java.io.File;

/**
 * <p>Description: 缓存目录管理</p>
 */
public class CacheFileManager {

	/**
	 * Makes sure the app's cache folder exists.
	 */
	public static void init(Context context) {
		File cacheDir = context.getCacheDir();
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
}
