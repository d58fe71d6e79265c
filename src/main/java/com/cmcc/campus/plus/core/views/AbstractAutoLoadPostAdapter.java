package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;

import java.util.List;

import org.apache.http.HttpEntity;

/**
 * ArrayAdapter over the caller's list that loads its next page by POST when the
 * AutoLoadPostListView showing it reaches the end: buildHttpEntity(getCount()) is posted to
 * buildUrl(), loadMoreItem turns the body into rows (on the worker thread) and they are appended.
 * A short page (fewer rows than APP_COUNT_PER_PAGE), an empty page or a null entity ends the
 * paging until clear() starts a new list; a failed request may be retried by the next scroll.
 */
public abstract class AbstractAutoLoadPostAdapter<T> extends ArrayAdapter<T> {

	protected static final int APP_COUNT_PER_PAGE = 20;

	private boolean hasMoreData = true;
	private boolean ended;
	private boolean loading;

	public AbstractAutoLoadPostAdapter(Context context, List<T> list) {
		super(context, 0, list);
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	@Override
	public void clear() {
		ended = false;
		super.clear();
	}

	public abstract HttpEntity buildHttpEntity(int totalItemCount);

	public abstract String buildUrl();

	/**
	 * Runs on the background thread; the rows of one page.
	 */
	public abstract List<T> loadMoreItem(String body);

	/**
	 * Called by the list view at its end.
	 */
	void loadNextPage() {
		int count = getCount();
		if (!hasMoreData || ended || loading || count == 0 || count % APP_COUNT_PER_PAGE != 0) {
			return;
		}
		HttpEntity entity = buildHttpEntity(count);
		if (entity == null) {
			ended = true;
			return;
		}
		loading = true;
		AbstractWebLoadManager<List<T>> manager = new AbstractWebLoadManager<List<T>>(getContext(), buildUrl()) {
			@Override
			protected List<T> paserJSON(String result) {
				return loadMoreItem(result);
			}
		};
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<List<T>>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnCancel() {
				loading = false;
			}

			@Override
			public void OnError(String error) {
				loading = false;
			}

			@Override
			public void OnPaserComplete(List<T> result) {
				loading = false;
				if (result == null || result.size() < APP_COUNT_PER_PAGE) {
					ended = true;
				}
				if (result != null && result.size() > 0) {
					addAll(result);
				}
			}
		});
		manager.startManager(entity);
	}
}
