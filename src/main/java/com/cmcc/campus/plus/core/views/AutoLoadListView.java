/*
 * Registers itself as its own scroll listener, so setting another OnScrollListener replaces it and
 * turns paging off.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks its auto-loading adapter for the next page when its last row is shown.
 */
class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

	AutoLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onScroll fires again and again while the end is visible; the adapter's loading and ended
		// flags keep this from sending duplicate requests.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& getAdapter() instanceof AutoLoadAdapter) {
			((AutoLoadAdapter<?>) getAdapter()).loadNextPage();
		}
	}
}
