/*
 * Shows one full image screen whose title and content depend on the "showtype" intent extra. A
 * value of SHOW_ERWEIMA sets only the QR-code title. Any other value, including a missing extra
 * (read as -1), shows the user's large avatar from the stored "userlogourl_big" setting.
 */
package com.jalvoza.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcc.campus.plus.core.views.WebImageView;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.LoginUtils;

public class ImageShowActivity extends HomeBaseActivity implements
		View.OnClickListener {
	public static final String show_type = "showtype";
	public static final int Show_USER_ICON = 1;
	public static final int SHOW_ERWEIMA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Closes at once and skips all setup when no launch intent is available.
		if (null == intent) {
			finish();
			return;
		}
		if (SHOW_ERWEIMA == intent.getIntExtra(show_type, -1)) {
			((TextView) findViewById(R.id.title_name)).setText("二维码");

		} else {
			((TextView) findViewById(R.id.title_name)).setText("用户头像");
			String logurl = LoginUtils.getInstance(this)
					.getSettingStr("userlogourl_big", "");
			WebImageView iv_userlog = (WebImageView) findViewById(R.id.img);
			// The image view is left unchanged when no avatar URL is stored.
			if (!TextUtils.isEmpty(logurl)) {
				iv_userlog.setURLAsync(logurl);
			}
		}
		initView();
	}

	private void initView() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getResId() {
		return R.layout.activity_imageshow;
	}
}
