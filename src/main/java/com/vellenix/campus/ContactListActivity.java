/*
 * Web page screen with a title bar built in code: a back icon, an empty centred title and an
 * action icon, added through addTitle. It then prepares the web view, exposes a script bridge and
 * loads a fixed start page. The back icon closes the screen, and the action icon calls the page's
 * tianjia() function. Returning to the screen refreshes the page state.
 */
package com.vellenix.campus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.LoginUtils;
import com.vellenix.campus.utils.VellenixJsInterface;
import com.vellenix.campus.utils.VellenixTools;
import com.cylalix.common.core.WebViewActivity;

public class ContactListActivity extends WebViewActivity {
	
	private ImageButton leftImageButton;
	
	private TextView textView;
	
	private Button rightButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VellenixTools vellenixTools = new VellenixTools(ContactListActivity.this);
		RelativeLayout layout = new RelativeLayout(ContactListActivity.this);
		// The bar is full width and 45 dp tall; DipToPixels turns dp into pixels for this device,
		// and every size below goes through it.
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, vellenixTools.DipToPixels(45)));
		layout.setBackgroundColor(Color.parseColor("#00afec"));
		
		
		leftImageButton = new ImageButton(this);
		// Both title icons are 18 dp squares pinned to one side and centred vertically; the 10 dp
		// margin insets the back icon from the left edge.
		RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(vellenixTools.DipToPixels(18), vellenixTools.DipToPixels(18));
		leftLayoutParams.setMargins(vellenixTools.DipToPixels(10), 0, 0, 0);
		
		leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftImageButton.setPadding(vellenixTools.DipToPixels(15), vellenixTools.DipToPixels(15), vellenixTools.DipToPixels(15), vellenixTools.DipToPixels(15));
		
		leftImageButton.setLayoutParams(leftLayoutParams);
		leftImageButton.setBackgroundResource(R.drawable.title_back);
		layout.addView(leftImageButton);
		textView = new TextView(this);
		textView.setText("");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 60 dp side margins keep a long centred title clear of the icons, and setSingleLine
		// stops it growing the bar's height.
		layoutParams.setMargins(vellenixTools.DipToPixels(60), 0, vellenixTools.DipToPixels(60), 0);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(18);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine(true);
		layout.addView(textView);
		
		rightButton = new Button(this);
		RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(vellenixTools.DipToPixels(18), vellenixTools.DipToPixels(18));
		rightLayoutParams.setMargins(0, 0, vellenixTools.DipToPixels(14), 0);
		rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightButton.setGravity(Gravity.CENTER_HORIZONTAL);
		rightButton.setLayoutParams(rightLayoutParams);
		rightButton.setBackgroundResource(R.drawable.title_action);
		
		layout.addView(rightButton);
		
		this.addTitle(layout);
		
		vellenixTools.initWebView(getWebView());
		// Page scripts reach VellenixJsInterface through the global name "vellenixTools", so that
		// string must match what the pages call.
		getWebView().addJavascriptInterface(new VellenixJsInterface(this), "vellenixTools");
		getWebView().loadUrl("https://m.baidu.com/");
		
		
		leftImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A javascript: URL runs tianjia() inside the current page instead of navigating
				// away.
				getWebView().loadUrl("javascript:tianjia()");
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		LoginUtils loginUtils = LoginUtils.getInstance(ContactListActivity.this);
		// A logged-out user gets a full reload first; refreshViewData() is queued afterwards in
		// either case.
		if (!loginUtils.isUserLogin()) {
			getWebView().reload();
		}
		getWebView().loadUrl("javascript:refreshViewData()");
	}
}
