/*
 * Public, inflatable form of AutoLoadListView; the one-argument constructor passes null
 * attributes.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of an AbstractAutoLoadOldAdapter, paging as it scrolls to the end.
 */
public class AutoLoadOldListView extends AutoLoadListView {

	public AutoLoadOldListView(Context context) {
		this(context, null);
	}

	public AutoLoadOldListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
