/*
 * One local picture: its id, its path, the selection flag the album toggles, and a bitmap that is
 * decoded on first use and then cached.
 */
package com.jalvoza.campus.activity.userinfo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张本地图片：路径和缩小后的位图（第一次用到时读取）。
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
	public boolean isSelected = false;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * The picture read from imagePath, scaled down so its longer side is at most 800 pixels;
	 * null when the file can't be decoded.
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int sample = 1;
			// Halves the image by powers of two until the longer side fits. For 3000×2000 it tries
			// 3000, then 1500, then 750, so sample becomes 4 and the result is about 750×500. If
			// the bounds pass fails, outWidth and outHeight are -1, sample stays 1, and a null
			// result is retried on the next call.
			while (Math.max(options.outWidth, options.outHeight) / sample > 800) {
				sample *= 2;
			}
			// A fresh Options object drops inJustDecodeBounds, so this second pass decodes the
			// pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}
}
