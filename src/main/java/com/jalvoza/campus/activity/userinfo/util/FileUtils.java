/*
 * Builds the app's folder path once from the external storage root and writes bitmaps into that
 * folder as JPEG files.
 */
package com.jalvoza.campus.activity.userinfo.util;

import android.graphics.Bitmap;

import com.cylalix.wicity.core.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folder on external storage (downloads, pictures to upload).
 */
public class FileUtils {

	public static String SDPATH = StorageUtil.getExternalStorageDirectory() + "/campus/";

	static {
		// Runs once, when the class loads; mkdirs does nothing if the folder already exists.
		new File(SDPATH).mkdirs();
	}

	/**
	 * Writes the bitmap as JPEG to SDPATH/picName and returns the file, or null if it could not
	 * be written.
	 */
	public static File saveBitmap(Bitmap bm, String picName) {
		File file = new File(SDPATH, picName);
		try {
			// Repeated here in case the folder was removed after the class loaded.
			new File(SDPATH).mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality is 90 out of 100. A file with the same name is overwritten, because
			// FileOutputStream truncates by default.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
