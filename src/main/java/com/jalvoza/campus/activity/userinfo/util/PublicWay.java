/*
 * Holds two static values shared app-wide: a number set to 6 and a list of activities.
 */
package com.jalvoza.campus.activity.userinfo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static int num = 6;
	public static List<Activity> activityList = new ArrayList<Activity>();
	
}
