/*
 * The pages are the given views themselves, so the list must stay unchanged, and each view must
 * have no other parent when it is instantiated.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter over fixed views, with a title per page (for TabPageIndicator).
 */
public class CommonPageAdapter extends PagerAdapter {
	private List<View> views;
	private String[] titles;

	public CommonPageAdapter(Context context, List<View> views, String[] titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each view serves as its own key object, as instantiateItem returns it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		// Adding a view that still has a parent throws IllegalStateException; destroyItem removes
		// it first.
		container.addView(v, 0);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs at least getCount entries, or this throws ArrayIndexOutOfBoundsException.
		return titles[position];
	}
}
