/*
 * Fetches the current user's profile from the server and, on a success code, stores the level
 * value and broadcasts a login-success intent. updateUsedrinfo reads the saved user id and hands
 * it to getUserInfo. getUserInfo builds an AES-encrypted JSON request and starts a manager whose
 * listener, mInfoListener, receives the parsed result. Each getInstance call makes a new object,
 * and nothing is cached between calls.
 */
package com.jalvoza.campus.activity.userinfo.util;

import android.content.Context;
import android.content.Intent;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.login.loginbean.CampusUserInfo;
import com.jalvoza.campus.login.loginbean.CampuserUserInfoManager;
import com.jalvoza.campus.utils.AES;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.LoginUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginTools {
	Context context;
	public static final UserLoginTools getInstance(Context context) {
		return new UserLoginTools(context);
	}

	public UserLoginTools(Context context) {
		this.context = context;

	}
	/**
	 * 获取用户信息<br>
	 * 
	 */
	public void updateUsedrinfo() {
 
		// A missing saved id gives an empty string, which is still sent as the userId.
		String userid = LoginUtils.getInstance(context).getSettingStr(
				"user_userId", "");
		getUserInfo(userid);
	}
	public void getUserInfo(String userid) {
		CampuserUserInfoManager manager = new CampuserUserInfoManager(context,
				HttpUrl.REG_URL);
		manager.setManagerListener(mInfoListener);
		manager.startManager(getUserInfoRequestEntity(userid));

	}

	private HttpEntity getUserInfoRequestEntity(String userid) {
		JSONObject params = null;
		JSONObject root = new JSONObject();
		try {
			root.put("method", "people.getUserInfo");
			params = new JSONObject();
			params.put("userId", userid);
			root.put("params", params);			
			// The body is the encrypted form of
			// {"method":"people.getUserInfo","params":{"userId":...}}. On a JSON or encoding error
			// the method returns null, and getUserInfo passes that null to startManager unchanged.
			return new StringEntity(AES.encrypt(root.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

	private AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo> mInfoListener = new AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo>() {

		@Override
		public void OnStart() {
			// Clears the stored logo URL each time a request starts.
			PreferenceUtils.getInstance().SetSettingString("userLoginlogourl",
					"");

		}

		@Override
		public void OnCancel() {
			
		}
		
		@Override
		public void OnError(String error) {
			
		}

		@Override
		public void OnPaserComplete(CampusUserInfo t) {
			// Only retCode "000000" counts as success; any other outcome, and any exception below,
			// is dropped without notice.
			if (t == null || t.getRetCode() == null
					|| !t.getRetCode().equals("000000"))
				return;
			try {

				LoginUtils.getInstance(context).SetSettingString(
						"currentLevelValue", t.getCurrentLevelValue());
				Intent mIntent = new Intent("com.jalvoza.campus.login_success"); 		
				context.sendBroadcast(mIntent); //把消息发送出去
			} catch (Exception e) {
 
			}
		}
	};

}
