/*
 * Gives CommonTitleView a name in this package, adding no behavior; both constructors only
 * forward.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvoza.campus.views.CommonTitleView;

/**
 * The core name of the app's title bar (back button, title, right text): CommonTitleView.
 */
public class TitleView extends CommonTitleView {

	public TitleView(Context context) {
		super(context);
	}

	/**
	 * The AttributeSet form is the one layout inflation calls.
	 */
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
