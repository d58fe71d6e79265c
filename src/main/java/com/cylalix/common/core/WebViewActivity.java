/*
 * Looks up the WebView and the title container after the base class has set the content view, and
 * hands them to subclasses through getWebView and addTitle.
 */
package com.cylalix.common.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;

/**
 * Base of the web screens: a title area above a WebView. The content view is getResId(); a
 * subclass with a layout of its own keeps its WebView under the id "wap" for getWebView().
 */
public class WebViewActivity extends HomeBaseActivity {

	private WebView webView;

	private ViewGroup titleLayout;

	@Override
	public int getResId() {
		return R.layout.webview_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which inflates getResId(); a layout without the wap id leaves
		// webView null.
		webView = (WebView) findViewById(R.id.wap);
		titleLayout = (ViewGroup) findViewById(R.id.webview_title);
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Puts a title bar above the page.
	 */
	public void addTitle(View title) {
		// Needs the layout to hold a ViewGroup with the id webview_title; each call appends one
		// more child to it.
		titleLayout.addView(title);
	}

	/**
	 * As an inner, non-static class, each instance belongs to an enclosing WebViewActivity.
	 */
	public class WebChromeClientBase extends WebChromeClient {
	}
}
