/*
 * Decides at launch whether to show the welcome page or go to OrientationActivity, using a
 * per-user flag stored through VellenixJsInterface under the key userId + "FirstStatus". The
 * activity finishes itself at the end of onCreate on every path.
 */
package com.vellenix.campus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvoza.campus.utils.LoginUtils;
import com.vellenix.campus.utils.VellenixJsInterface;

/**
 * 欢迎页入口
 */
public class OrientationSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			VellenixJsInterface jsInterface = new VellenixJsInterface(this); 
			String userId = LoginUtils.getInstance(this).getSettingStr(
					"user_userId", "");
			
			String userFirst = jsInterface.findRecord(userId+"FirstStatus");
			// No stored flag means first use. The flag is written before the welcome page opens,
			// so the next launch goes to OrientationActivity.
			if (userFirst == null || "".equals(userFirst)) {
				jsInterface.saveRecord(userId+"FirstStatus","alreadyUse"); //按用户ID记录
				jsInterface.buildTransparent("plateOne/welcomePage.html");
			}else {
				if ("alreadyUse".equals(userFirst)) {
					Intent intent = new Intent();
					intent.setClass(this, OrientationActivity.class);
					startActivity(intent);
				}else {
					jsInterface.buildTransparent("plateOne/welcomePage.html");	
				}
			}
			this.finish();
	}
}
