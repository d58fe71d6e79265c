/*
 * Chooses a base directory for files: the external storage root from StorageUtil when it is
 * mounted, and otherwise the app's internal files directory.
 */
package com.cmcc.campus.plus.core.utils;

import android.content.Context;

import com.cylalix.wicity.core.StorageUtil;

import java.io.File;

public class SDCardUtils {

	/**
	 * 功能：获取SDCARD目录
	 * 
	 * @return 返回 String
	 */
	public static String getSDCardFolder(Context context) {
		if (SDCard_MOUNTED()) {
			return StorageUtil.getExternalStorageDirectory().getAbsolutePath();
		} else {
			File root = context.getFilesDir();
			return root.getAbsolutePath();
		}
	}

	/**
	 * 判断 user 是否已经挂载了 SDCARD
	 * 
	 * @return 如果已经挂载返回true 否则返回 false
	 */
	public static boolean SDCard_MOUNTED() {
		// Any state other than MEDIA_MOUNTED, including read-only, counts as not mounted.
		return StorageUtil.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

}
