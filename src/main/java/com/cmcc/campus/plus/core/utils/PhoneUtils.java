/*
 * Static Android helpers that read device, SIM, screen and package details, send SMS, and parse
 * text-size strings. getDeviceId keeps one identifier in two stores, a file through
 * PersistentHelper and preferences through PreferenceUtils. It fills whichever store is empty from
 * the other, and falls back to the telephony device id or a new UUID. styleText uses getSize and
 * getSizeUnits, which both match input against SIZED_VALUE.
 */
package com.cmcc.campus.plus.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.widget.TextView;

import com.cmcc.campus.entity.PhoneInfo;
import com.cmcc.campus.plus.core.manager.PersistentHelper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
	/**
	 * The context is cast to Activity, so any other Context type throws ClassCastException; the
	 * result is width, height and density dpi, in that order.
	 */
	public static int [] getScreenInfo(Context context){
		DisplayMetrics dm =  new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int []{dm.widthPixels,dm.heightPixels,dm.densityDpi};
	}


	public static PhoneInfo getPhoneInfo(Context context) {
		PhoneInfo pi = new PhoneInfo();
		// When the SIM state is anything but ready, the PhoneInfo is returned with none of its
		// setters called.
		if (IsExistsSimCard(context)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			pi.setDeviceid(tm.getDeviceId());// 获取智能设备唯一编号
			pi.setTelNum(tm.getLine1Number());// 获取本机电话号码
			pi.setImei(tm.getSimSerialNumber());// 获得SIM卡的序号
			pi.setImsi(tm.getSubscriberId());// 得到用户Number
			pi.setSimState(tm.getSimState());
			Log.e("phoneinfo===>", tm.getSimState()+"");
			
			// Any exception here, such as a null or non-GSM cell location failing the cast, is
			// swallowed and leaves only the cell id and LAC unset.
			try {
				GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();// 基站信息
				int cellId = location.getCid();
				int lac = location.getLac();
				pi.setSMS_CellId(cellId);
				pi.setSMS_LAC(lac);

			} catch (Exception ex) {
			}
		}

		return pi;
	}

	/**
	 * 发送短信
	 * 
	 * @param phoneNumber
	 * @param textMsg
	 */
	public static void sendSMS(Context context, String phoneNumber, String textMsg) {
		try {
			SmsManager sms = SmsManager.getDefault();
			// 如果短信没有超过限制长度，则返回一个长度的List。
			PendingIntent pendIntent = PendingIntent.getBroadcast(context, 0,
					new Intent(), 0); // 发送短信完成广播

			// divideMessage returns one part for short text and several for long text; a single
			// sent intent is supplied for all parts, and any exception is swallowed, so the caller
			// gets no failure signal.
			ArrayList<String> messageArray = sms.divideMessage(textMsg);

			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			sentIntents.add(pendIntent);
			// 发送短信的核心方法，方法共有五个参数
			sms.sendMultipartTextMessage(phoneNumber, null, messageArray,
					sentIntents, null); // 发送，5个参数
		} catch (Exception e) {
		}

	}

	/**
	 * 检查SIM是否存在
	 * 
	 * @return
	 */
	public static boolean IsExistsSimCard(Context context) {
		boolean exists = false;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked or unknown states all give false.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			exists = true;
		}
		return exists;
	}

	/**
	 * 手机操作系统版本号(取得SDK版本)
	 * 
	 * @return int
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// parseStrToInt already catches parse errors and returns 0, so this yields 0 when the
			// SDK string is missing or not numeric.
			version = parseStrToInt(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	public static int parseStrToInt(String str) {
		int i = 0;
		// The blank check trims but the parse does not, so " 12" passes the check, fails to parse,
		// and returns 0 after printing the stack trace.
		if (str != null && !str.trim().equals("")) {
			try {
				i = Integer.parseInt(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	/**
	 * 手机型号
	 * 
	 * @return String
	 */
	public static String getShortUA() {
		return Build.MODEL;
	}

	/**
	 * 手机唯一标识（IMEI或者生成的uuid）
	 * 
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String deviceID = "";// 手机唯一id
		String imei = "";
		// 第一步判断文件里面存有没有数据，如果有，那么直接读取，如果没有，那么看看asp里面有没有，如果有那么存到文件里面
		// 如果asp和文件里面都没有，那么去读取IMEI的值
		// 如果没有，那么生成uuid，存到文件，和asp里面
		if (PersistentHelper.getInstance().readImeiInfile() != null
				&& !"".equals(PersistentHelper.getInstance().readImeiInfile())) {
			// The file has a value, so it is mirrored into preferences, but only if the IMEI
			// preference is null or empty.
			if (PreferenceUtils.getInstance().getSettingStr("IMEI", null) == null
					|| ""
							.equals(PreferenceUtils.getInstance().getSettingStr(
									"IMEI", null))) {
				PreferenceUtils.getInstance().SetSettingString(
						"IMEI",
						PersistentHelper.getInstance().readImeiInfile()
								.toLowerCase());
			}

			deviceID = PersistentHelper.getInstance().readImeiInfile()
					.toLowerCase();
		} else if (PreferenceUtils.getInstance().getSettingStr("IMEI", null) != null
				&& !"".equals(PreferenceUtils.getInstance().getSettingStr(
						"IMEI", null))) {
			// Preferences hold a value but the file does not, so the file is restored from
			// preferences.
			if (PersistentHelper.getInstance().readImeiInfile() == null
					|| ""
							.equals(PersistentHelper.getInstance()
									.readImeiInfile())) {
				PersistentHelper.getInstance().saveImeiInfile(
						PreferenceUtils.getInstance().getSettingStr("IMEI", "")
								.toLowerCase());
			}

			deviceID = PreferenceUtils.getInstance().getSettingStr("IMEI", "")
					.toLowerCase();
		} else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();

			// A non-empty device id is lowercased and stored in both the file and preferences.
			if (imei != null && !"".equals(imei)) {
				PersistentHelper.getInstance().saveImeiInfile(
						imei.toLowerCase());
				PreferenceUtils.getInstance().SetSettingString("IMEI",
						imei.toLowerCase());
				deviceID = imei.toLowerCase();
			} else {
				// With no device id, a random UUID with its hyphens removed (32 lowercase hex
				// characters) becomes the stored identifier.
				String uuid = UUID.randomUUID().toString();
				PersistentHelper.getInstance().saveImeiInfile(
						uuid.replaceAll("-", "").toLowerCase());
				PreferenceUtils.getInstance().SetSettingString("IMEI",
						uuid.replaceAll("-", "").toLowerCase());
				deviceID = uuid.replaceAll("-", "").toLowerCase();
			}
		}

		return deviceID;
	}

	public static String getLongUA() {
		// Builds a WebKit-style mobile browser user agent from the OS release, the default
		// locale's language, the device model and the build id.
		return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + " ; "
				+ Locale.getDefault().getLanguage() + " ; " + Build.MODEL
				+ " Build/" + Build.ID
				+ " ) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	}

	public static boolean isOMS() {
		// Returns true when either property file exists and opens; the stream serves only as a
		// presence check and is closed at once.
		FileInputStream stream = getPropertyStream();
		if (stream == null) {
			return false;
		}
		try {
			stream.close();
		} catch (Exception e) {
		}
		return true;
	}

	private static FileInputStream getPropertyStream() {
		FileInputStream fileInputStream = null;
		try {
			// The first path is checked before the second; if neither exists, or opening throws,
			// the result is null.
			if (new File("/opl/etc/properties.xml").exists()) {
				fileInputStream = new FileInputStream(new File(
						"/opl/etc/properties.xml"));

			} else if (new File("/opl/etc/product_properties.xml").exists()) {
				fileInputStream = new FileInputStream(new File(
						"/opl/etc/product_properties.xml"));

			} else {
				fileInputStream = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileInputStream;
	}

	public static String getWifiMacAddress(Context context) {
		String macAddress = "";
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Returns null when there is no Wi-Fi service, and otherwise the MAC address that the
		// current connection info reports.
		if (wifi == null) {
			return null;
		}
		WifiInfo info = wifi.getConnectionInfo();
		macAddress = info.getMacAddress();

		return macAddress;
	}

	@SuppressLint("NewApi")
	public static int[] getDisplayScreenResolution(Activity activity) {
		int ver = Build.VERSION.SDK_INT;
		// 获取屏幕显示多媒体
		DisplayMetrics dm = new DisplayMetrics();

		// 获取窗口管理实例
		Display display = activity.getWindowManager().getDefaultDisplay();

		// 获取当前显示信息保存到dm对象中
		display.getMetrics(dm);

		int screen_h = dm.heightPixels;
		int screen_w = dm.widthPixels;
		// Window metrics are kept below API 13 and whenever a reflective call throws; API 13 uses
		// getRealHeight/getRealWidth, APIs 14 to 16 use getRawHeight/getRawWidth, and API 17 and
		// later call getRealMetrics.
		if (ver < Build.VERSION_CODES.HONEYCOMB_MR2) {
			screen_h = dm.heightPixels;
			screen_w = dm.widthPixels;
		} else if (ver == Build.VERSION_CODES.HONEYCOMB_MR2) { // 3.2
			try {
				Method getHeight = display.getClass().getMethod("getRealHeight");
				screen_h = (Integer) getHeight.invoke(display);

				Method getWidth = display.getClass().getMethod("getRealWidth");
				screen_w = (Integer) getWidth.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ver > Build.VERSION_CODES.HONEYCOMB_MR2 && ver < Build.VERSION_CODES.JELLY_BEAN_MR1) { // 4.0
			try {
				Method getHeight = display.getClass().getMethod("getRawHeight");
				screen_h = (Integer) getHeight.invoke(display);

				Method getWidth = display.getClass().getMethod("getRawWidth");
				screen_w = (Integer) getWidth.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // 4.2
			display.getRealMetrics(dm);
			screen_h = dm.heightPixels;
			screen_w = dm.widthPixels;
		}

		// The order is width then height, with no density element, unlike getScreenInfo.
		return new int[] { screen_w, screen_h };
	}
	
	
	public static String getVersionName(Context context) {
	    String strVersionName = "";

	    try
	    {
	        // Flag 0 requests basic package info only; if the package is not found, an empty
	        // string is returned.
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        strVersionName = packageInfo.versionName;
	    }
	    catch (PackageManager.NameNotFoundException e){
	        
	    }

	    return strVersionName;
	}
	
	/**
	 * Matches a number such as "12", "1.5" or ".5", then any non-word characters, then an optional
	 * unit; the whole trimmed string must match.
	 */
	public static final Pattern SIZED_VALUE = Pattern.compile(
            "([0-9]*\\.?[0-9]+)\\W*(px|dp|dip|sp|sip|mm|pt|in)?");

	
	
	public static void styleText(TextView tv, String style) {
        // For example, "12sp" sets 12 scaled pixels, while a null or unmatched style falls back to
        // 15 pixels.
        tv.setTextSize(getSizeUnits(style), getSize(style));
    }

    public static float getSize(String style) {
        float size = 15;
        if (style != null) {
            Matcher matcher = SIZED_VALUE.matcher(style.trim());
            if (matcher.matches()) size = Float.parseFloat(matcher.group(1));
       }
       return size;
    }

    public static int getSizeUnits(String style) {
         int unit = TypedValue.COMPLEX_UNIT_PX;
         if (style != null) {
             Matcher matcher = SIZED_VALUE.matcher(style.trim());
             // When the unit is absent, group(2) is null, no branch matches, and the unit stays
             // pixels.
             if (matcher.matches() && matcher.groupCount() == 2) {
                 String u = matcher.group(2);
                 if ("px".equals(u)) unit = TypedValue.COMPLEX_UNIT_PX;
                 else if ("pt".equals(u)) unit = TypedValue.COMPLEX_UNIT_PT;
                 else if ("dp".equals(u) || "dip".equals(u)) {
                     unit = TypedValue.COMPLEX_UNIT_DIP;
                 } else if ("sp".equals(u) || "sip".equals(u)) {
                     unit = TypedValue.COMPLEX_UNIT_SP;
                 } else if ("pt".equals(u)) unit = TypedValue.COMPLEX_UNIT_PT;
                 else if ("mm".equals(u)) unit = TypedValue.COMPLEX_UNIT_MM;
                 else if ("in".equals(u)) unit = TypedValue.COMPLEX_UNIT_IN;
             }
         }
         return unit;
    }

}
