/*
 * Gives the present local time as text; each call builds its own formatter, so threads never share
 * one.
 */
package com.vellenix.campus.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具
 */
public class VellenixUtils {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
