/*
 * Public, inflatable form of AutoLoadListView; the one-argument constructor passes null
 * attributes.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of an AbstractAutoLoadPostAdapter, paging as it scrolls to the end.
 */
public class AutoLoadPostListView extends AutoLoadListView {

	public AutoLoadPostListView(Context context) {
		this(context, null);
	}

	public AutoLoadPostListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
