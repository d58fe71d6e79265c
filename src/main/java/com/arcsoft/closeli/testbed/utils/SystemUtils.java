package com.arcsoft.closeli.testbed.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class SystemUtils {
	/**
     * Hide the software keyboard.
     *
     * @param activity Activity.
     * @param view  If null, then will use the decor view.
     *
     */
	public static void hideSoftwareKeyboard(Activity activity, View view) {
        // Any failure is printed and swallowed, so callers never learn whether the keyboard was
        // hidden.
        try{
            if (null == view) {
                // With no view given, the window's decor view supplies the token needed to hide
                // the keyboard.
                view = activity.getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
	
	 /**
     * Get the system date format.
     * 
     * @param context Context for retrieve date format.
     * @return The date format.
     */
    public static DateFormat getDateFormat(Context context) {
        // Follows the user's system date setting and locale, not a fixed pattern.
        return android.text.format.DateFormat.getDateFormat(context);
    }

    /**
     * Get time format: HH:mm:ss with time zone.
     */
    public static SimpleDateFormat getTimeFormat(){
    	// Uses 24-hour time in the default locale and time zone. A new instance on each call,
    	// because SimpleDateFormat is not thread-safe.
    	return new SimpleDateFormat("HH:mm:ss z");
    	
    }
}
