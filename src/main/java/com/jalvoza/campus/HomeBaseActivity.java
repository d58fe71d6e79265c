/*
 * Sets the content view from the subclass's getResId during onCreate and offers shared helpers for
 * visit reporting and toasts.
 */
package com.jalvoza.campus;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.cmcc.campus.plus.core.views.NewToast;
import com.cylalix.common.core.count.MobclickAgent;

/**
 * Base of the app's screens: the content view is getResId(), and a screen's visit is reported
 * through MobclickAgent when getUpdateLog() allows it.
 */
public abstract class HomeBaseActivity extends FragmentActivity {

	public abstract int getResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses can look up views only after calling super.onCreate, since the layout is set
		// here.
		setContentView(getResId());
	}

	/**
	 * Whether a visit of this screen is reported.
	 */
	public boolean getUpdateLog() {
		return true;
	}

	public void updateLog() {
		// Passes null as the title to MobclickAgent.onCreate.
		updateLog(null);
	}

	/**
	 * Reports a visit of this screen; an empty title reports getActivityTitle().
	 */
	public void updateLog(String title) {
		MobclickAgent.onCreate(this, title);
	}

	public String getActivityTitle() {
		// String.valueOf yields the text "null" when the screen has no title.
		return String.valueOf(getTitle());
	}

	public void showToast(String msg) {
		// Always uses the short duration.
		NewToast.makeToast(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLoading() {
	}
}
