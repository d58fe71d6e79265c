/*
 * Centered confirm/cancel dialog whose layout is inflated in the constructor but attached only in
 * onCreate, where the window is also sized and given a transparent background. Button taps are
 * forwarded to an optional DialogClickListener along with the dialog itself. The dialog never
 * dismisses itself on a button tap, so closing it is up to the listener.
 */
package com.jalvoza.campus.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvoza.campus.R;

public class WenXingDialog extends Dialog {

	Context mContext;
	View mContentView;
	
	DialogClickListener listener;
	public DialogClickListener getListener() {
		return listener;
	}

	/**
	 * Returns the dialog so a call such as show() can be chained.
	 */
	public Dialog setListener(DialogClickListener listener) {
		this.listener = listener;
		return this;
	}

	public WenXingDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		this.mContext = context;
		this.mContentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_wenxin, null);
	}

	/**
	 * Set a custom style
	 */
	public WenXingDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
		this.mContentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_wenxin, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(mContentView);

		Window theWindow = this.getWindow();
		theWindow.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams params = theWindow.getAttributes();
		// The context given to the constructor has to be an Activity, or this cast fails when the
		// dialog is created.
		WindowManager windowManager = ((Activity)mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高  
		
		// Width is 80% of the display width; for example, 1080 px gives 864 px.
		params.width = (int) (display.getWidth() * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;

		theWindow.setAttributes(params);

		
		findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener these taps do nothing.
				if (listener != null)
					listener.onOkClick(WenXingDialog.this);
			}
		});
		
		findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCancelClick(WenXingDialog.this);
			}
		});
		setCanceledOnTouchOutside(true);
	}

}
