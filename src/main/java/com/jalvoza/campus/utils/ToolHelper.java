/*
 * Keeps at most one progress dialog across the whole app in a static field. Every show and dismiss
 * passes through runOnMain, so it runs at once on the main thread or is queued there in call
 * order; a dismiss posted after a show therefore always runs after it.
 */
package com.jalvoza.campus.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局的加载对话框与提示。对话框在主线程上显示和关闭（JS 接口从其他线程调用）。
 */
public class ToolHelper {
	/** JS 页面是否可以弹出加载框 */
	public static boolean shouldShowJsWindow = true;

	/**
	 * Read and written only inside runnables that run on the main thread.
	 */
	private static ProgressDialog progressDialog;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void showDialog(Context context, String msg) {
		showDialog(context, null, msg);
	}

	public static void showDialog(Context context, int resId) {
		showDialog(context, null, context.getString(resId));
	}

	/**
	 * @param msg  对话框标题
	 * @param info 对话框内容
	 */
	public static void showDialog(final Context context, final String msg, final String info) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// A dialog that is still showing is dismissed before the new one replaces it, so
				// only one dialog is ever on screen.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = ProgressDialog.show(context, msg, info);
			}
		});
	}

	public static void dissDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		});
	}

	/**
	 * Unlike the dialog methods, the toast methods are not routed through runOnMain, so they run
	 * on the caller's thread.
	 */
	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// On the main thread the work runs at once, so the call takes effect before it
			// returns.
			r.run();
		} else {
			handler.post(r);
		}
	}
}
