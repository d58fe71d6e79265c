/*
 * Reports whether the running platform's SDK level is at least FROYO.
 */
package com.cylalix.wicity.core;

import android.os.Build;

/**
 * 设备信息。
 */
public class Device {

	public static boolean isFroyoOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
