/*
 * The store is opened afresh on every call. When the named package is not installed, the calling
 * app's own preferences are used instead. init must run before getInstance, which returns null
 * until then.
 */
package com.cmcc.campus.plus.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * <p>Description: 配置存储</p>
 * The same store as com.jalvoza.campus.utils.LoginUtils: preferences "base_config" of the app
 * package, strings AES-encrypted ({@link AES}), booleans plain. A key written through one is
 * read by the other.
 */
public class PreferenceUtils {
	private static final String PREFERENCES_NAME = "base_config";
	private static final String PACKAGE_NAME = "com.jalvoza.campus";
	private static PreferenceUtils sInstance;

	private Context context;

	/**
	 * Keeps the application context, so getInstance can be used from anywhere afterwards.
	 */
	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// When getApplicationContext returns null, the given context is kept instead.
		sInstance = new PreferenceUtils(app != null ? app : context);
	}

	public static PreferenceUtils getInstance() {
		return sInstance;
	}

	private PreferenceUtils(Context context) {
		this.context = context;
	}

	private SharedPreferences getPreferences() {
		try {
			return context.createPackageContext(PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY)
					.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		}
	}

	public String getSettingStr(String key, String def_str) {
		String val = getPreferences().getString(key, def_str);
		// A stored value equal to the default, ignoring case, and an empty stored value both
		// return def_str without decrypting. A stored plain value such as "abc" is not an
		// envelope, so AES.decrypt returns it unchanged.
		if (!TextUtils.isEmpty(val) && !val.equalsIgnoreCase(def_str)) {
			return AES.decrypt(val);
		}
		return def_str;
	}

	/**
	 * A null value removes the key.
	 */
	public void SetSettingString(String key, String value) {
		// commit writes to disk synchronously and blocks the caller until it is done. An AES
		// failure propagates as IllegalStateException.
		getPreferences().edit().putString(key, AES.encrypt(value)).commit();
	}

	public boolean getSettingBool(String key, boolean def) {
		return getPreferences().getBoolean(key, def);
	}

	public void SetSettingBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
