/*
 * Each start call builds a new LoadTask, so overlapping loads run independently and share only the
 * url, the context and the listener. The listener field is read each time a callback fires, so
 * replacing it during a load sends the remaining callbacks to the new listener. The subclass's
 * paserJSON is the only step that turns the body into a result.
 */
package com.cmcc.campus.plus.core.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.HttpUrl;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * <p>Description: 网络加载管理</p>
 * Loads one url per start in an AsyncTask: startManager() sends a GET, startManager(entity) a
 * POST. paserJSON runs on the worker thread; the listener is called on the UI thread: OnStart
 * before the request, then OnPaserComplete with what paserJSON returned (null for input it could
 * not use), or OnError with a message for the user (non-200 status, network error, an exception
 * thrown by paserJSON).
 */
public abstract class AbstractWebLoadManager<T> {

	public interface OnWebLoadListener<T> {
		void OnStart();

		/**
		 * Not called by this class: a started load is never cancelled.
		 */
		void OnCancel();

		void OnError(String error);

		void OnPaserComplete(T result);
	}

	private Context context;
	private String httpUrl;
	/**
	 * May stay null: every callback checks it, so a load without a listener still runs and its
	 * result is dropped.
	 */
	private OnWebLoadListener<T> onWebLoadListener;

	/**
	 * The context may be any context (Activity, Service, Application); it gives the error texts.
	 */
	public AbstractWebLoadManager(Context context, String httpUrl) {
		super();
		this.context = context;
		this.httpUrl = httpUrl;
	}

	public void setManagerListener(OnWebLoadListener<T> listener) {
		this.onWebLoadListener = listener;
	}

	/**
	 * GET of the url.
	 */
	public void startManager() {
		// Each call makes a fresh task, because an AsyncTask instance can execute only once.
		new LoadTask(false, null, null).execute();
	}

	/**
	 * POST of the entity (null sends an empty body) to the url.
	 */
	public void startManager(HttpEntity httpEntity) {
		new LoadTask(true, httpEntity, null).execute();
	}

	/**
	 * POST of the entity with the given Content-Type header.
	 */
	public void startManager(HttpEntity httpEntity, String contentType) {
		new LoadTask(true, httpEntity, contentType).execute();
	}

	/**
	 * Runs on the background thread. Return null for unusable input.
	 */
	protected abstract T paserJSON(String result);

	private class LoadTask extends AsyncTask<Void, Void, T> {
		private final boolean post;
		private final HttpEntity httpEntity;
		private final String contentType;
		/**
		 * 0 means success; otherwise it holds a string resource id set in doInBackground and read
		 * in onPostExecute. AsyncTask makes that write visible to the UI thread.
		 */
		private int error;

		LoadTask(boolean post, HttpEntity httpEntity, String contentType) {
			this.post = post;
			this.httpEntity = httpEntity;
			this.contentType = contentType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (onWebLoadListener != null) {
				onWebLoadListener.OnStart();
			}
		}

		@Override
		protected T doInBackground(Void... params) {
			HttpUriRequest request;
			if (post) {
				HttpPost httpPost = new HttpPost(HttpUrl.route(httpUrl));
				if (httpEntity != null) {
					httpPost.setEntity(httpEntity);
				}
				if (contentType != null) {
					httpPost.setHeader("Content-Type", contentType);
				}
				request = httpPost;
			} else {
				request = new HttpGet(HttpUrl.route(httpUrl));
			}
			// A new client per request; the finally block shuts its connection manager down on
			// every path, including the early return for a bad status.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(request);
				// Any status other than 200 counts as a server error, even another 2xx, and the
				// body is then not read.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					error = R.string.load_error_server;
					return null;
				}
				// UTF-8 is used only when the response names no charset. A response without an
				// entity makes EntityUtils throw IllegalArgumentException, which is reported as a
				// data error.
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				// A null from paserJSON leaves error at 0, so it reaches the listener as a
				// successful null result.
				return paserJSON(result);
			} catch (IOException e) {
				e.printStackTrace();
				error = R.string.load_error_network;
			} catch (RuntimeException e) {
				e.printStackTrace();
				error = R.string.load_error_data;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			// Reached only after a caught exception, with error already set.
			return null;
		}

		@Override
		protected void onPostExecute(T result) {
			super.onPostExecute(result);
			if (onWebLoadListener == null) {
				return;
			}
			// The error field decides the callback, not the result: null with error 0 still goes
			// to OnPaserComplete.
			if (error != 0) {
				onWebLoadListener.OnError(context.getString(error));
			} else {
				onWebLoadListener.OnPaserComplete(result);
			}
		}
	}
}
