/*
 * Holds one application-wide Context in a static field, set by init.
 */
package com.jalvoza.campus.activity.userinfo.util;

import android.content.Context;

/**
 * 图片选择页面用到的资源的上下文。
 */
public class Res {
	private static Context context;

	/**
	 * Keeps the application context, so an activity passed in is not retained by the static field.
	 */
	public static void init(Context c) {
		context = c.getApplicationContext();
	}
}
