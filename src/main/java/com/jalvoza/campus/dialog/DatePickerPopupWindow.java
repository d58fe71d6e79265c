/*
 * Bottom-anchored dialog that hosts a DatePicker capped at the current time and opened on the
 * current year and month. Picker changes are written into a Calendar, and tapping OK hands that
 * same Calendar to onOkClick, an empty hook that callers override to receive the choice. Both
 * buttons close the dialog through the show/dismiss toggle.
 */
package com.jalvoza.campus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvoza.campus.R;
import com.jalvoza.campus.views.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择值的PopupWindow
 */
public class DatePickerPopupWindow extends Dialog {
	private DatePicker conentView;
	private Window window = null;

	public DatePickerPopupWindow(Context activity,int theme,final boolean before) {
		super(activity,theme);

		conentView = new DatePicker(activity,before);
		this.setContentView(conentView);

		// The gravity, width and height edits made on wl only take effect once setAttributes is
		// called further down.
		window = this.getWindow();  
		WindowManager.LayoutParams wl = window.getAttributes();  
		wl.gravity = Gravity.BOTTOM;  

		this.setCanceledOnTouchOutside(true);
		// Set width for PopupWindow
		 wl.width = WindowManager.LayoutParams.MATCH_PARENT;  
		// Set height for PopupWindow
		 wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		 this.setCanceledOnTouchOutside(true);
		 window.setWindowAnimations(R.style.mypopwindow_anim_style);
		conentView.setMaxDate(new Date().getTime());
		Calendar cl = Calendar.getInstance();
		conentView.init(cl.get(Calendar.YEAR),cl.get(Calendar.MONTH)+1, 0,new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				cl.set(year, monthOfYear+1, 0);
			}
		});
		window.setAttributes(wl);  
		conentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The buttons can only be tapped while the dialog is showing, so this toggle
				// dismisses it.
				showPopupWindow();
			}
		});
		conentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow();
				// The Calendar passed here is the one the picker listener keeps updating, so it
				// carries the last picked date.
				onOkClick(cl);
			}
		});
	}
	public void onOkClick(Calendar cl)
	{}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow() {
		if (!this.isShowing()) {
			this.show();
		} else {
			this.dismiss();
		}
	}

	
}
