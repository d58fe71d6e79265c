/*
 * Transparent popup offering two subscription pages, each opened in a web view only when the
 * stored login flag is set. Each entry builds the page URL from the subscription base address, the
 * saved user token and a state parameter: 0 for adding subscriptions, 1 for the user's existing
 * ones. Without a login the popup shows a toast and starts the login flow instead. showPopupWindow
 * toggles between showing at the top of the parent and dismissing.
 */
package com.jalvoza.campus.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.IPUtils;
import com.jalvoza.campus.utils.LoginUtils;

@SuppressLint("InflateParams")
public class DingYueDialog extends PopupWindow{
	private View conentView;
	public DingYueDialog(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.dialog_dingyue, null);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, together with the background drawable set below,
		// lets a tap outside the window dismiss it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);
		LinearLayout adddingyue = (LinearLayout) conentView.findViewById(R.id.ll_addingyue);
		LinearLayout dingyue = (LinearLayout) conentView.findViewById(R.id.ll_dingyue);
		// Tapping the rl view dismisses the popup.
		conentView.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DingYueDialog.this.dismiss();
			}
		});
		adddingyue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (PreferenceUtils.getInstance().getSettingBool("is_login", false))
				{
					// The popup is dismissed only on this logged-in path; the else branch leaves
					// it showing while the login screen opens.
					LoginUtils.getInstance(context).toWebview(IPUtils.mydingyue_ip+PreferenceUtils.getInstance().getSettingStr("usertokenId", "")+"&state=0", "添加订阅", 1);
					DingYueDialog.this.dismiss();
				}else {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					LoginUtils.getInstance(context).toLogin();
				}
			}
		});
		dingyue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (PreferenceUtils.getInstance().getSettingBool("is_login", false))
				{
					LoginUtils.getInstance(context).toWebview(IPUtils.mydingyue_ip+PreferenceUtils.getInstance().getSettingStr("usertokenId", "")+"&state=1", "我的订阅", 1);
					DingYueDialog.this.dismiss();
				}else {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					LoginUtils.getInstance(context).toLogin();
				}
			}
		});
	}
	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Zero offsets place the popup at the top edge of the parent's window.
			this.showAtLocation(parent, Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}
	}

}
