/*
 * Shows a horizontally scrollable row of text tabs built from a ViewPager's adapter, with one tab
 * marked selected. setViewPager stores the pager and rebuilds the row, and notifyDataSetChanged
 * must be called again whenever the adapter's pages change. selectedIndex is the shared state: a
 * rebuild keeps it, clamps it to the new page count and applies it again through setCurrentItem.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of the bound ViewPager, titled by its adapter's getPageTitle. A tap
 * shows that page; setCurrentItem marks the tab (and moves the pager, if one is bound). The caller
 * keeps the tabs in step with swipes by calling setCurrentItem from its own page listener.
 */
public class TabPageIndicator extends HorizontalScrollView {
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport stretches the inner row to this view's width, so with weight 1 each tab
		// gets an equal share when all tabs fit, and the row scrolls when they do not.
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		// Tabs whose selected state is set draw in the first color and all others in the second;
		// setCurrentItem changes that state through setSelected.
		ColorStateList textColor = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { 0xff00afec, 0xff333333 });
		// Ten density-independent pixels in pixels, e.g. 20 px at density 2.0.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int index = i;
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			tab.setTextColor(textColor);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap only moves the pager; the tab itself is marked once the caller passes
					// the page back to setCurrentItem.
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the selection inside the new page count: with index 4 and the pages shrinking to
		// 3, the index becomes 2; with no pages it becomes 0.
		if (selectedIndex >= adapter.getCount()) {
			selectedIndex = Math.max(0, adapter.getCount() - 1);
		}
		setCurrentItem(selectedIndex);
	}

	public void setCurrentItem(int item) {
		// Stored even when no pager is bound, so the next rebuild restores it.
		selectedIndex = item;
		if (viewPager != null && viewPager.getAdapter() != null) {
			viewPager.setCurrentItem(item);
		}
		// The tab at item is selected and every other tab cleared; an item outside the tab range
		// leaves no tab selected.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == item);
		}
	}
}
