/*
 * The factory returns a plain Toast from makeText, not a NewToast; the private constructor is
 * never called.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast whose duration is given in milliseconds: more than 2000 ms shows it long, else short.
 */
public class NewToast extends Toast {

	private NewToast(Context context) {
		super(context);
	}

	public static Toast makeToast(Context context, String text, int durationMs) {
		// Example: 2000 ms gives a short toast and 2001 ms a long one. The caller must still call
		// show().
		return makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}
}
