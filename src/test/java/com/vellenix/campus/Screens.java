/*
 * Helpers shared by the timetable screen tests. logIn writes the login flag and user id the
 * screens read. texts gathers every TextView's text from an activity's window, and find returns
 * the first view of a type. Both walks are depth-first from the given view, visiting parents
 * before children and children in index order.
 */
package com.vellenix.campus;

import com.jalvoza.campus.StandIn;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.utils.LoginUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test support for the timetable screens: the session the app keeps, and what a screen shows. */
final class Screens {
	private Screens() {
	}


	/**
	 * LoginUtils is reset through StandIn first, so the user id is written into a fresh instance;
	 * then the isLogin flag and user_userId are set.
	 */
	static void logIn(String userId) {
		StandIn.forgetLoginUtils();
		PreferenceUtils.getInstance().SetSettingBoolean(LoginUtils.isLogin, true);
		LoginUtils.getInstance(RuntimeEnvironment.getApplication()).SetSettingString("user_userId", userId);
	}

	/** The texts of the screen's TextViews (buttons included), in view order. */
	static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView) {
			// String.valueOf turns a null text into "null" instead of throwing.
			texts.add(String.valueOf(((TextView) view).getText()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
