/*
 * Helper bound to a Context. It converts dp to pixels, sets up a WebView's scripting and link
 * handling, opens content pages through VellenixJsInterface, checks connectivity and removes
 * WebView cache files.
 */
package com.vellenix.campus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * 页面工具：尺寸换算、WebView 设置、打开内容页、网络状态与网页缓存
 */
public class VellenixTools {
	private Context context;

	public VellenixTools(Context context) {
		this.context = context;
	}

	/**
	 * dp 转像素
	 */
	public int DipToPixels(int dip) {
		// The 0.5 rounds to nearest: at density 1.5, 3dp gives 4.5 + 0.5 = 5 pixels.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * WebView 设置：启用脚本与本地存储，同站链接在本页面内打开，其他网站的链接交给浏览器（不带 js 接口）
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The "http" prefix matches https as well. A link to a different host than the
				// current page opens outside the app through ACTION_VIEW; same-host and non-http
				// links load in this view.
				if (url.startsWith("http") && !Uri.parse(view.getUrl()).getHost().equals(Uri.parse(url).getHost())) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 打开内容页面（同 js 接口的 buildWebview）
	 */
	public boolean buildWebview(String jsonParam) {
		// A new interface is made on each call and bound to this helper's context.
		return new VellenixJsInterface(context).buildWebview(jsonParam);
	}

	/**
	 * 网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 清除网页缓存
	 */
	public void clearWebViewCache() {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		// The cache directories are removed along with the databases.
		delete(new File(context.getCacheDir(), "webviewCache"));
		delete(new File(context.getCacheDir(), "org.chromium.android_webview"));
	}

	private void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		// Children are deleted first because File.delete removes only empty directories.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
