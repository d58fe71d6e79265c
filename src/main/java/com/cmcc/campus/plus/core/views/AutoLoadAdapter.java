/*
 * Three flags gate paging. hasMoreData is set from outside. ended is set by a short or missing
 * page, or by a null entity in the POST subclass. loading is true while a request is in flight.
 * All three are touched on the UI thread: loadNextPage runs from scrolling and the listener runs
 * from onPostExecute.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;

import java.util.List;

/**
 * ArrayAdapter over the caller's list that loads its next page when the AutoLoadListView showing
 * it reaches the end: loadMoreItem turns the body into rows (on the worker thread) and they are
 * appended. A short or empty page ends the paging; a failed request may be retried by the next
 * scroll. Subclasses say where a page is asked for and how it is sent.
 */
abstract class AutoLoadAdapter<T> extends ArrayAdapter<T> {

	private boolean hasMoreData = true;
	/**
	 * Package-visible so the POST subclass can set and reset it; nothing in this class ever clears
	 * it.
	 */
	boolean ended;
	private boolean loading;

	AutoLoadAdapter(Context context, List<T> list) {
		super(context, 0, list);
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	/**
	 * Runs on the background thread; the rows of one page.
	 */
	public abstract List<T> loadMoreItem(String body);

	abstract int pageSize();

	abstract String pageUrl(int count);

	/**
	 * Sends the request of the page after count rows; false when there is nothing to ask for.
	 */
	abstract boolean send(AbstractWebLoadManager<List<T>> manager, int count);

	/**
	 * Called by the list view at its end.
	 */
	void loadNextPage() {
		int count = getCount();
		// A remainder means the last page was short. Example: with pages of 20, 40 rows ask for
		// the page at 40, while 35 rows stop. With 0 rows nothing is asked, so the first page must
		// be loaded by the owner.
		if (!hasMoreData || ended || loading || count == 0 || count % pageSize() != 0) {
			return;
		}
		// A new manager per page carries that page's url.
		AbstractWebLoadManager<List<T>> manager = new AbstractWebLoadManager<List<T>>(getContext(), pageUrl(count)) {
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
				// An error clears loading but leaves ended alone, so the next scroll to the end
				// retries the same page.
				loading = false;
			}

			@Override
			public void OnPaserComplete(List<T> result) {
				loading = false;
				// A null result covers input paserJSON could not use. A short page ends paging,
				// but its rows are still added below.
				if (result == null || result.size() < pageSize()) {
					ended = true;
				}
				if (result != null && result.size() > 0) {
					addAll(result);
				}
			}
		});
		// Set from send's return, so a request that was not sent leaves loading false.
		loading = send(manager, count);
	}
}
