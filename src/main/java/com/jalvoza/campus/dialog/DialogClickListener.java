/*
 * Callbacks WenXingDialog invokes, passing itself, when its OK or cancel button is tapped.
 */
package com.jalvoza.campus.dialog;

import android.app.Dialog;

public interface DialogClickListener {
	
	public void onOkClick(Dialog dialog);
	
	public void onCancelClick(Dialog dialog);
}
