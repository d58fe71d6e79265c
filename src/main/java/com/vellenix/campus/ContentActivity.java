/*
 * Web page screen configured by a JSON string passed in the launching intent's "cacheData" extra.
 * That JSON gives the page address and decides how the title bar's right button looks and which
 * page function it calls. Button arguments are turned into quoted script literals by jsString, and
 * the function name must pass isFunctionName before any call is built. A broadcast receiver lets
 * other code close this screen when its address matches the activity manager's last entry, and
 * VellenixActivityManager is popped whenever the screen closes itself.
 */
package com.vellenix.campus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.vellenix.campus.json.JSONObject;
import com.vellenix.campus.utils.Configure;
import com.vellenix.campus.utils.VellenixActivityManager;
import com.vellenix.campus.utils.VellenixJsInterface;
import com.vellenix.campus.utils.VellenixTools;
import com.cylalix.common.core.WebViewActivity;

import java.util.Map;
import java.util.regex.Pattern;

public class ContentActivity extends WebViewActivity {
	
	private CloseBroadcastReceiver receiver;
	
	/**
	 * Set only after registerReceiver succeeds, so onDestroy never unregisters a receiver that was
	 * not registered.
	 */
	private boolean registered;
	
	private ImageButton leftImageButton;
	
	private TextView textView;
	
	private Button rightButton;
	
	private String content_url;
	
	private String button_type;
	
	private String button_name;
	
	private String button_function;
	
	private String button_function_param;

	/**
	 * Accepts a plain or dotted identifier: "save" and "app.save" match, while "save()" or "a;b"
	 * do not.
	 */
	private static final Pattern FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	private static boolean isFunctionName(String name) {
		return name != null && FUNCTION_NAME.matcher(name).matches();
	}

	/**
	 * Builds a single-quoted script string literal whose value equals s. Example: a'b<c becomes
	 * 'a\'b\x3cc'.
	 */
	private static String jsString(String s) {
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// '<', '>' and '%' are written as hex escapes, so the emitted literal contains none of
			// them but still evaluates to the same characters.
			case '<': sb.append("\\x3c"); break;
			case '>': sb.append("\\x3e"); break;
			case '%': sb.append("\\x25"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('\'').toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any failure below, such as a missing extra or JSON key, is only printed. The screen
		// keeps whatever was built so far, and the receiver stays unregistered.
		try {
			receiver = new CloseBroadcastReceiver();
			VellenixTools vellenixTools = new VellenixTools(this);
			RelativeLayout layout = new RelativeLayout(this);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, vellenixTools.DipToPixels(45)));
			layout.setBackgroundColor(Color.parseColor("#00afec"));
			leftImageButton = new ImageButton(this);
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
			
			this.getWebView().setWebChromeClient(new WebChromeClientBase(){
				@Override
				public void onProgressChanged(WebView _view, int newProgress) {
					super.onProgressChanged(_view, newProgress);
					
				}
				
				@Override
				public void onReceivedTitle(WebView _view, String newTitle) {
					super.onReceivedTitle(_view, newTitle);
					// Titles that are only addresses or file names are not shown
					if(_view.getTitle().indexOf("192.") == -1 && _view.getTitle().indexOf(".com") == -1 && _view.getTitle().indexOf(".html") == -1){
						textView.setText(_view.getTitle());	
					}
				}
			});
			
			// The JSON must hold url, button_type, button_name, button_function and
			// button_function_param.
			String data = getIntent().getExtras().getString("cacheData");
			JSONObject jsonObject = new JSONObject(data);
			content_url = jsonObject.getString("url");
			
			button_type = jsonObject.getString("button_type");
			button_name = jsonObject.getString("button_name");
			
			button_function = jsonObject.getString("button_function");
			button_function_param = jsonObject.getString("button_function_param");
			
			// "0" hides the right button and "1" shows the action icon. "2" turns it into a
			// transparent 45 dp high text button labelled button_name. Any other value keeps the
			// icon.
			if("0".equals(button_type)){
				rightButton.setVisibility(View.GONE);
			}else if("1".equals(button_type)){
				rightButton.setVisibility(View.VISIBLE);
			}else if("2".equals(button_type)){
				RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, vellenixTools.DipToPixels(45));
				laParams.setMargins(0, 0, vellenixTools.DipToPixels(2), 0);
				laParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				laParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rightButton.setLayoutParams(laParams);
				
				rightButton.setGravity(Gravity.BOTTOM);
				rightButton.setText(button_name);
				rightButton.setBackgroundColor(Color.TRANSPARENT);
				rightButton.setTextColor(Color.WHITE);
				rightButton.setTextSize(16);
				
			}
			
			vellenixTools.initWebView(this.getWebView());
			this.getWebView().addJavascriptInterface(new VellenixJsInterface(this), "vellenixTools");
			if(content_url.indexOf("http://") != -1 && content_url.indexOf("http://t.cn/") == -1){
				this.getWebView().loadUrl(content_url);
			}else{
				this.getWebView().loadUrl(Configure.CONTACT_EXTRANET_BASE_URI + content_url);
			}
			
			leftImageButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Back walks the page history first. Only when no history is left does it pop
					// the activity manager and close the screen.
					if(getWebView().canGoBack()){
						getWebView().goBack();
					}else{
						
						try {
							VellenixActivityManager.getInstance().popOneActivity();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						finish();
					}
				}
			});
			
			rightButton.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					// Without a valid function name the click does nothing, so no arbitrary script
					// text reaches loadUrl.
					if(!isFunctionName(button_function)){
						return;
					}
					if("".equals(button_function_param) || button_function_param.indexOf(",") == -1){
						// The call is posted to the UI thread's queue, so the page function runs
						// after this click has been handled. Example: function "save" with param
						// "x" runs save('x').
						new Handler().post(new Runnable(){
							@Override
							public void run() {
								getWebView().loadUrl("javascript:" + button_function + "(" + jsString(button_function_param) + ")");
							}
						});
					}else{
						// Comma-separated parameters become separate quoted arguments
						String[] params = button_function_param.split(",");
						final StringBuffer sb = new StringBuffer();
						for(String param : params){
							sb.append(jsString(param)).append(",");
						}
						
						new Handler().post(new Runnable(){
							@Override
							public void run() {
								getWebView().loadUrl("javascript:" + button_function + "(" + sb.toString().substring(0, sb.toString().length() - 1)  + ")");
							}
						});
					}
				}
			});
			
			
			// Any sender of this action makes every open ContentActivity check whether it should
			// close.
			IntentFilter intentFilter = new IntentFilter("com.vellenix.campus.CONTENT_CLOSE");
			registerReceiver(receiver, intentFilter);
			registered = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Asks the page to reload its data when the user comes back from another screen.
		getWebView().loadUrl("javascript:refreshViewData()");
	}

	/**
	 * Closes this screen only when the manager's last-activity map is keyed by this screen's
	 * address, so other open content screens ignore the broadcast.
	 */
	class CloseBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Map<String, Activity> map = VellenixActivityManager.getInstance().getLastActivity();
			if(map.containsKey(content_url)){
				try {
					VellenixActivityManager.getInstance().popOneActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registered) {
			unregisterReceiver(receiver);
		}
	}
	
}
