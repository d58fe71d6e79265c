/*
 * Runs each post or download as its own HttpTask, an AsyncTask that reports to the caller's
 * AjaxCallBack. doInBackground opens the routed URL, optionally sends a form body or a Range
 * header, then copies the response either into memory for a post or into the target file for a
 * download. The timeout field is shared by all tasks and read when a task connects, so
 * configTimeout affects tasks that have not yet reached that point.
 */
package com.cylalix.wicity.core.afinal;

import android.os.AsyncTask;

import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wicity.core.afinal.http.AjaxParams;
import com.jalvoza.campus.utils.HttpUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous HTTP: a form POST whose body reaches onSuccess as text, and a download to a file
 * with its progress. Each request runs on its own task; the callbacks run on the UI thread.
 */
public class FinalHttp {
	/**
	 * Ten seconds in milliseconds, used as both connect and read timeout.
	 */
	private int timeout = 10 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
		// A null target makes the task keep the body in memory and return it as text.
		new HttpTask<Object>(url, params, null, false, callBack).execute();
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		download(url, target, false, callBack);
	}

	/**
	 * Saves the body of url to target. With isResume an existing partial file is continued
	 * through a Range request.
	 */
	public void download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		new HttpTask<File>(url, null, target, isResume, callBack).execute();
	}

	private class HttpTask<T> extends AsyncTask<Void, Long, Object> {
		private final String url;
		private final AjaxParams params;
		private final String target;
		private final boolean resume;
		private final AjaxCallBack<T> callBack;
		private String error;

		HttpTask(String url, AjaxParams params, String target, boolean resume, AjaxCallBack<T> callBack) {
			this.url = url;
			this.params = params;
			this.target = target;
			this.resume = resume;
			this.callBack = callBack;
		}

		@Override
		protected void onPreExecute() {
			callBack.onStart();
		}

		@Override
		protected Object doInBackground(Void... unused) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(HttpUrl.route(url)).openConnection();
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				File file = target == null ? null : new File(target);
				// Resume offset is the existing file's length, e.g. 1000 bytes gives the header
				// bytes=1000-; a missing file or no resume gives 0 and no Range header.
				long done = resume && file.exists() ? file.length() : 0;
				if (done > 0) {
					connection.setRequestProperty("Range", "bytes=" + done + "-");
				}
				if (params != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(params.toString().getBytes("UTF-8"));
					out.close();
				}
				int status = connection.getResponseCode();
				// Only 200 and 206 count as success; any other status ends the task with that
				// status as the error text.
				if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
					error = "HTTP " + status;
					return null;
				}
				// A 200 means the whole body is coming, so the offset is dropped and the file is
				// written from the start instead of appended.
				if (status == HttpURLConnection.HTTP_OK) {
					done = 0;
				}
				// Expected total: with 1000 bytes on disk and a 206 of length 500, count is 1500
				// and progress runs from 1000 to 1500.
				long count = done + connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = file == null ? new ByteArrayOutputStream() : new FileOutputStream(file, done > 0);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					if (file != null) {
						// Progress is published only for downloads; a post reports just its start
						// and its end.
						publishProgress(count, done);
					}
				}
				out.close();
				in.close();
				// A post body is decoded as UTF-8 whatever charset the server declares.
				return file != null ? file : ((ByteArrayOutputStream) out).toString("UTF-8");
			} catch (IOException e) {
				// String.valueOf turns a null message into the text "null", so error is set to
				// non-null text here.
				error = String.valueOf(e.getMessage());
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			callBack.onLoading(values[0], values[1]);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			if (result == null) {
				// A null result always means failure; the Throwable passed is always null and the
				// reason is only in the text.
				callBack.onFailure(null, error);
			} else {
				callBack.onSuccess((T) result);
			}
		}
	}
}
