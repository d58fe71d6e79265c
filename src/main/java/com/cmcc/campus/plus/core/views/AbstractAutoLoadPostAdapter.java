/*
 * The url is fixed, and the row count goes into the body built by buildHttpEntity, so subclasses
 * encode the offset there.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;

import java.util.List;

import org.apache.http.HttpEntity;

/**
 * Pages by POST of buildHttpEntity(getCount()) to buildUrl(), APP_COUNT_PER_PAGE rows a page. A
 * null entity, like a short page, ends the paging until clear() starts a new list.
 */
public abstract class AbstractAutoLoadPostAdapter<T> extends AutoLoadAdapter<T> {

	protected static final int APP_COUNT_PER_PAGE = 20;

	public AbstractAutoLoadPostAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public void clear() {
		// Reset before super.clear so that a new list can page again; hasMoreData and loading are
		// left as they are.
		ended = false;
		super.clear();
	}

	public abstract HttpEntity buildHttpEntity(int totalItemCount);

	public abstract String buildUrl();

	@Override
	int pageSize() {
		return APP_COUNT_PER_PAGE;
	}

	@Override
	String pageUrl(int count) {
		return buildUrl();
	}

	@Override
	boolean send(AbstractWebLoadManager<List<T>> manager, int count) {
		HttpEntity entity = buildHttpEntity(count);
		if (entity == null) {
			// Marking ended stops later scrolls from calling buildHttpEntity again.
			ended = true;
			// Returning false leaves loading false, since no request is in flight.
			return false;
		}
		manager.startManager(entity);
		return true;
	}
}
