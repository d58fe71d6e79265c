package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;

import java.util.List;

/**
 * ArrayAdapter over the caller's list that loads its next page by GET of computeUrl(getCount())
 * when the AutoLoadOldListView showing it reaches the end; loadMoreItem turns the body into rows
 * (on the worker thread) and they are appended. A short or empty page ends the paging; a failed
 * request may be retried by the next scroll.
 */
public abstract class AbstractAutoLoadOldAdapter<T> extends ArrayAdapter<T> {

	private int appCountPerPage = 20;
	private boolean hasMoreData = true;
	private boolean loading;

	public AbstractAutoLoadOldAdapter(Context context, List<T> list) {
		super(context, 0, list);
	}

	public void setAppCountPerPage(int appCountPerPage) {
		this.appCountPerPage = appCountPerPage;
	}

	public int getAppCountPerPage() {
		return appCountPerPage;
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	public abstract String computeUrl(int nextPageStartIndex);

	/**
	 * Runs on the background thread; the rows of one page.
	 */
	public abstract List<T> loadMoreItem(String result);

	/**
	 * Called by the list view at its end.
	 */
	void loadNextPage() {
		int count = getCount();
		if (!hasMoreData || loading || count == 0 || count % appCountPerPage != 0) {
			return;
		}
		loading = true;
		AbstractWebLoadManager<List<T>> manager = new AbstractWebLoadManager<List<T>>(getContext(), computeUrl(count)) {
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
				if (result == null || result.size() < appCountPerPage) {
					hasMoreData = false;
				}
				if (result != null && result.size() > 0) {
					addAll(result);
				}
			}
		});
		manager.startManager();
	}
}
