/*
 * Opens a web page inside the shared WebViewActivity on a transparent WebView. VellenixTools sets
 * up the WebView, the page's scripts get a JavaScript interface, and the page path from the intent
 * is appended to the base URI.
 */
package com.vellenix.campus;

import android.graphics.Color;
import android.os.Bundle;

import com.cylalix.common.core.WebViewActivity;
import com.vellenix.campus.utils.Configure;
import com.vellenix.campus.utils.VellenixJsInterface;
import com.vellenix.campus.utils.VellenixTools;

/**
 * 透明应用跳转：无标题栏、透明背景的页面，页面由 FreshFiexdCacheData 给出（相对于页面目录）
 */
public class FreshFiexdActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String page = getIntent().getStringExtra("FreshFiexdCacheData");
		VellenixTools vellenixTools = new VellenixTools(this);
		// Runs before loadUrl so the settings and the link handling apply to the first page.
		vellenixTools.initWebView(getWebView());
		// Only the areas the page paints itself cover what lies behind the view.
		getWebView().setBackgroundColor(Color.TRANSPARENT);
		// Page scripts reach the interface under the name "vellenixTools".
		getWebView().addJavascriptInterface(new VellenixJsInterface(this), "vellenixTools");
		getWebView().loadUrl(Configure.CONTACT_EXTRANET_BASE_URI + page);
	}
}
