/*
 * Web page screen that opens on the fixed entry address Configure.ORI_MAIN_URI. It builds a 45 dp
 * title bar in code with a back icon and a preset title, then adds the bar through addTitle. The
 * preset title is replaced by page titles unless a title looks like an address or file name. The
 * web view is cached in a field shared by the back handler and onRestart. Back steps through page
 * history before the screen closes, and returning to the screen asks the page to refresh its data.
 */
package com.vellenix.campus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.vellenix.campus.utils.Configure;
import com.vellenix.campus.utils.VellenixJsInterface;
import com.vellenix.campus.utils.VellenixTools;
import com.cylalix.common.core.WebViewActivity;

/**
 * 在校生新定位
 * 
 */
public class OrientationActivity extends WebViewActivity {

	private ImageButton leftImageButton;

	private TextView textView;

	private Button rightButton;
	
	private WebView webView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VellenixTools vellenixTools = new VellenixTools(this);
		// The cached view must be set here, before the listeners and onRestart use it.
		webView = this.getWebView();

		RelativeLayout layout = new RelativeLayout(this);
		// The bar spans the full width and is 45 dp tall, converted to pixels by DipToPixels.
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				vellenixTools.DipToPixels(45)));

		layout.setBackgroundColor(Color.parseColor("#00afec"));

		leftImageButton = new ImageButton(this);
		RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(
				vellenixTools.DipToPixels(18), vellenixTools.DipToPixels(18));

		// The back icon is an 18 dp square, inset 10 dp from the left and centred vertically in
		// the bar.
		leftLayoutParams.setMargins(vellenixTools.DipToPixels(10), 0, 0, 0);
		leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		leftImageButton.setLayoutParams(leftLayoutParams);
		leftImageButton.setPadding(vellenixTools.DipToPixels(15), vellenixTools
				.DipToPixels(15), vellenixTools.DipToPixels(15), vellenixTools
				.DipToPixels(15));
		leftImageButton.setBackgroundResource(R.drawable.title_back);
		layout.addView(leftImageButton);

		textView = new TextView(this);
		// This text stays until a loaded page reports a title that passes the filter below.
		textView.setText("开启校园新生活");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 60 dp side margins keep the single-line centred title clear of the icons.
		layoutParams.setMargins(vellenixTools.DipToPixels(60), 0, vellenixTools
				.DipToPixels(60), 0);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(18);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine(true);
		layout.addView(textView);

		rightButton = new Button(this);
		RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(
				vellenixTools.DipToPixels(18), vellenixTools.DipToPixels(18));
		rightLayoutParams.setMargins(0, 0, vellenixTools.DipToPixels(14), 0);
		rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rightButton.setGravity(Gravity.CENTER_HORIZONTAL);
		rightButton.setLayoutParams(rightLayoutParams);
		rightButton.setBackgroundResource(R.drawable.title_action);

		this.addTitle(layout);

		// The chrome client keeps the default behaviour and only adds title handling.
		webView.setWebChromeClient(new WebChromeClientBase() {
			@Override
			public void onProgressChanged(WebView _view, int newProgress) {
				super.onProgressChanged(_view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView _view, String newTitle) {
				super.onReceivedTitle(_view, newTitle);
				// Titles that are only addresses or file names are not shown
				if (_view.getTitle().indexOf("192.") == -1
						&& _view.getTitle().indexOf(".com") == -1
						&& _view.getTitle().indexOf(".html") == -1) {
					// Example: a page titled "index.html" leaves the previous text, while a title
					// with no address or file marker replaces it.
					textView.setText(_view.getTitle());
				}
			}
		});

		// The web view is prepared before the bridge is added and before the first load, so the
		// entry page starts with both in place.
		vellenixTools.initWebView(webView);
		// Pages call back into the app through the global name "vellenixTools".
		webView.addJavascriptInterface(new VellenixJsInterface(this),
				"vellenixTools");
		webView
				.loadUrl(Configure.ORI_MAIN_URI);

		leftImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back goes to the previous page when there is one. Only an empty history closes
				// the screen.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs the page's refreshViewData() each time the user returns to this screen.
		webView.loadUrl("javascript:refreshViewData()");
	}
}
