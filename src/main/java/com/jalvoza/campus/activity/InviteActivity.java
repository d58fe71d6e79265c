/*
 * Fetches the signed-in user's referral code when the screen opens, shows it in a text view, and
 * lets a click open an SMS composer that carries the username and code. onCreate sends an
 * AES-encrypted JSON request, built by getReferralCodeRequestEntity from the stored user id,
 * through an InviteManager. Its listener writes the code into msgCode, which onClick reads later.
 * A refused request or an empty response closes the screen, but a transport error only shows a
 * toast.
 */
package com.jalvoza.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.InviteBean;
import com.jalvoza.campus.activity.manager.InviteManager;
import com.jalvoza.campus.utils.AES;
import com.jalvoza.campus.utils.ErrorCodeDefinition;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.ToolHelper;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends HomeBaseActivity {
	/**
	 * Holds the code from the last successful response and stays null until one arrives, which
	 * onClick relies on.
	 */
	String msgCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declared final so the anonymous listener below can write the code into it.
		final TextView tv_yaoqing=(TextView) findViewById(R.id.tv_yaoqing);
		InviteManager manager = new InviteManager(InviteActivity.this,
				HttpUrl.REG_URL);
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<InviteBean>() {
			@Override
			public void OnStart() {
				ToolHelper.showDialog(InviteActivity.this, "");
			}

			@Override
			public void OnCancel() {
			}

			@Override
			public void OnError(String error) {
				ToolHelper.dissDialog();
				// The "" + error concatenation shows the text "null" rather than throwing when no
				// message is given. The screen stays open.
				NewToast.makeToast(getApplicationContext(), "" + error, 0).show();
			}

			@Override
			public void OnPaserComplete(InviteBean bean) {
				ToolHelper.dissDialog();
				if (bean != null) {
					// Only a success code stores the referral code. Any other code shows the
					// server's message and closes the screen.
					if (ErrorCodeDefinition.isSuccess(bean.retCode)) {
						msgCode=bean.referralCode;
						tv_yaoqing.setText(msgCode);
					} else {
						NewToast.makeToast(getApplicationContext(),
								bean.message, 3000).show();
						finish();
					}
				} else {
					NewToast.makeToast(getApplicationContext(), "请求失败", 3000)
							.show();
					finish();
				}
			}
		});
		// An empty string is used when no user id is saved, and the request is still sent.
		manager.startManager(getReferralCodeRequestEntity(PreferenceUtils
				.getInstance().getSettingStr("user_userId", "")));
	}

	@Override
	public int getResId() {
		return R.layout.activity_invite;
	}

	public void onClick(View view) {
		// Until the referral code has arrived there is nothing to share.
		if (msgCode == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("vnd.android-dir/mms-sms");
		// The msg_detail format string gets the stored username and the referral code as its two
		// arguments.
		intent.putExtra("sms_body", getString(R.string.msg_detail,PreferenceUtils.getInstance().getSettingStr("username", ""),msgCode));
		startActivity(intent);
	}
	/**
	 * Builds {"method":"user.getReferralCode","params":{"userId":...}}, AES-encrypts its
	 * serialized text and wraps it as a UTF-8 string entity. It returns null if the JSON or the
	 * encoding fails, and that null is still handed to startManager.
	 */
	private HttpEntity getReferralCodeRequestEntity(String userid) {
		JSONObject method = new JSONObject();
		try {
			method.put("method", "user.getReferralCode");
			JSONObject params = new JSONObject();
			params.put("userId", userid);
			method.put("params", params);
			return new StringEntity(AES.encrypt(method.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
