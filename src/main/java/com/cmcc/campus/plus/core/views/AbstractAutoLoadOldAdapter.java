/*
 * Offset paging: the url of the next page comes from computeUrl with the current row count, and
 * each page is sent as a GET. Example: after two full pages of 20, computeUrl(40) is asked for.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;

import java.util.List;

/**
 * Pages by GET of computeUrl(getCount()), appCountPerPage rows a page.
 */
public abstract class AbstractAutoLoadOldAdapter<T> extends AutoLoadAdapter<T> {

	private int appCountPerPage = 20;

	public AbstractAutoLoadOldAdapter(Context context, List<T> list) {
		super(context, list);
	}

	/**
	 * Changing the size between pages can stop paging, because loadNextPage requires the row count
	 * to be a multiple of it. Example: 20 rows with a size of 30 loads nothing more.
	 */
	public void setAppCountPerPage(int appCountPerPage) {
		this.appCountPerPage = appCountPerPage;
	}

	public int getAppCountPerPage() {
		return appCountPerPage;
	}

	public abstract String computeUrl(int nextPageStartIndex);

	@Override
	int pageSize() {
		return appCountPerPage;
	}

	@Override
	String pageUrl(int count) {
		return computeUrl(count);
	}

	@Override
	boolean send(AbstractWebLoadManager<List<T>> manager, int count) {
		manager.startManager();
		return true;
	}
}
