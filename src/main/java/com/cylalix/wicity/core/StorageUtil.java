/*
 * Static wrappers over Environment's external storage directory and mount state, so callers reach
 * both through one class.
 */
package com.cylalix.wicity.core;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储的目录与状态。
 */
public class StorageUtil {

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public static String getExternalStorageState() {
		return Environment.getExternalStorageState();
	}
}
