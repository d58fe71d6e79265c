/*
 * Every method has an empty default, so a subclass overrides only the events it needs.
 */
package com.cylalix.wicity.core.afinal.http;

/**
 * Callbacks of a FinalHttp request, all on the UI thread: onStart before it, onLoading while a
 * download runs, then onSuccess or onFailure.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * FinalHttp passes null as t and the reason as strMsg.
	 */
	public void onFailure(Throwable t, String strMsg) {
	}
}
