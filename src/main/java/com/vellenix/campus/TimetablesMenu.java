/*
 * Builds the full-screen, transparent drop-down menu for the timetable screen, with add, share,
 * copy and setting items. Add, share and setting open in-app web pages through
 * VellenixTools.buildWebview. Copy starts CaptureActivity with startActivityForResult on the given
 * activity, so the scan result arrives in that activity's onActivityResult. Each item dismisses
 * the menu after acting.
 */
package com.vellenix.campus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.qr.lib.CaptureActivity;
import com.vellenix.campus.utils.VellenixTools;

/**
 * 课程表中的下拉菜单
 */
@SuppressLint("InflateParams")
public class TimetablesMenu extends PopupWindow{

	private View conentView;
	private TextView timetable_action_share_textview;

	/**
	 * An Activity rather than a plain Context is required because the copy item calls
	 * startActivityForResult on it.
	 */
	public TimetablesMenu(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.timetable_menu, null);
		timetable_action_share_textview = (TextView) conentView.findViewById(R.id.timetable_action_share_textview);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 刷新状态
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个透明的ColorDrawable作为背景
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		
		LinearLayout timetable_action_add = (LinearLayout) conentView.findViewById(R.id.timetable_action_add);
		LinearLayout timetable_action_share = (LinearLayout) conentView.findViewById(R.id.timetable_action_share);
		LinearLayout timetable_action_copy = (LinearLayout) conentView.findViewById(R.id.timetable_action_copy);
		LinearLayout timetable_action_setting = (LinearLayout) conentView.findViewById(R.id.timetable_action_setting);
		
		timetable_action_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VellenixTools vellenixTools = new VellenixTools(context);
				vellenixTools.buildWebview("{url:'wxfMyHTML/addclassWu.html',button_type:0,button_name:'',button_function:'',button_function_param:''}");
				dismiss();
			}
		});
		timetable_action_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VellenixTools vellenixTools = new VellenixTools(context);
				vellenixTools.buildWebview("{url:'lrbHtml/erWeiMa.html',button_type:0,button_name:'',button_function:'',button_function_param:''}");
				dismiss();
			}
		});
		timetable_action_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CaptureActivity.class);
				// Request code 0 is not checked by TimetablesActivity, which looks only at the
				// result code.
				context.startActivityForResult(intent,0);
				dismiss();
			}
		});
		timetable_action_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VellenixTools vellenixTools = new VellenixTools(context);
				vellenixTools.buildWebview("{url:'lrbHtml/setCourse.html',button_type:0,button_name:'',button_function:'',button_function_param:''}");
				dismiss();
			}
		});
	}
	
	/**
	 * 显示popupWindow
	 *
	 * @param parent 弹出时依附的视图
	 */
	public void showPopupWindow(View parent) {
		// Works as a toggle: a second call while showing closes the menu. The parent view only
		// supplies the window to attach to, and the menu sits at the top of it.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAtLocation(parent, Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
