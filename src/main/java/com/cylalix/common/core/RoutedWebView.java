/*
 * A WebView whose single-argument loadUrl rewrites each address through HttpUrl.route before
 * loading it.
 */
package com.cylalix.common.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.jalvoza.campus.utils.HttpUrl;

/**
 * The web screens' WebView: every page it is told to load goes through the server setting.
 */
public class RoutedWebView extends WebView {

	/**
	 * Only the XML-inflation constructor exists, so this view is created from layouts.
	 */
	public RoutedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Other load methods, such as loadUrl with headers, are not overridden and take addresses
	 * unchanged.
	 */
	@Override
	public void loadUrl(String url) {
		super.loadUrl(HttpUrl.route(url));
	}
}
