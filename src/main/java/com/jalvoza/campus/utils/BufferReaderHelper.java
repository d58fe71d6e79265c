/*
 * Reads one cached object from a file through PersistentHelper on a background thread and reports
 * start and result to a BufferLoadListener on the main thread. Set the listener, then call
 * startTask.
 */
package com.jalvoza.campus.utils;

import android.os.AsyncTask;

import com.cmcc.campus.plus.core.manager.PersistentHelper;

/**
 * 数据缓冲读取组件
 */
public class BufferReaderHelper {
	//加载监听
	private BufferLoadListener listener;

	public BufferLoadListener getListener() {
		return listener;
	}

	public void setListener(BufferLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * 每次返回新的实例
	 */
	public static BufferReaderHelper getInstance() {
		// A fresh helper is needed per load because the AsyncTask it owns can be executed only
		// once.
		return new BufferReaderHelper();
	}
	

	/**
	 * onPreExecute and onPostExecute run on the main thread and read listener each time, so a
	 * listener set after start still gets onLoadEnd.
	 */
	AsyncTask<String, Void, Object> task = new AsyncTask<String, Void, Object>() {

		@Override
		protected void onPreExecute() {
			if (listener != null) {
				listener.onLoadStart();
			}
		}

		@Override
		protected void onPostExecute(Object object) {
			if (listener != null) {
				listener.onLoadEnd(object);
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			// Only the first argument is read, the file name passed by startTask.
			return PersistentHelper.getInstance().readObject(params[0]);
		}
	};

	/**
	 * 开启加载数据线程
	 * @param file 待读取的缓存文件
	 */
	public void startTask(String file) {
		// Calling this twice on one instance throws IllegalStateException, since an AsyncTask runs
		// only once.
		task.execute(file);
	}

	public interface BufferLoadListener {
		void onLoadEnd(Object object);
		void onLoadStart();
	}
}
