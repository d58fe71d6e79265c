/*
 * Points a static field at an images folder inside the app cache directory, creating the folder
 * when it is missing.
 */
package com.cylalix.wicity.core.manager;

import android.content.Context;

import java.io.File;

/**
 * 图片管理：在应用缓存目录下准备图片缓存目录 images。
 */
public class ImageManager {
	private static File imageDir;

	public static void init(Context context) {
		// The path is rebuilt from the cache directory on each init call.
		imageDir = new File(context.getCacheDir(), "images");
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
	}
}
