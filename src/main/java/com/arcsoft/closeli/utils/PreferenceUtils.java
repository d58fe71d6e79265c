/*
 * Wraps one private SharedPreferences file behind a singleton with typed reads and writes. init
 * must run before getInstance is used, and every put writes to disk synchronously.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences ("closeli_sdk"), opened once by init (Closeli.init does it).
 */
public class PreferenceUtils {
    private static PreferenceUtils instance;
    private final SharedPreferences prefs;

    private PreferenceUtils(Context context) {
        prefs = context.getSharedPreferences("closeli_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Each call replaces the instance. The application context keeps it independent of any
     * activity's lifetime.
     */
    public static synchronized void init(Context context) {
        instance = new PreferenceUtils(context.getApplicationContext());
    }

    /**
     * Not synchronised and not lazily created: it returns null until init has run.
     */
    public static PreferenceUtils getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks the calling thread, so a value is on disk before
        // the method returns.
        prefs.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
