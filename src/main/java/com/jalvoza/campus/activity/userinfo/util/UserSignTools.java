/*
 * Sends a daily sign-in request and reports the outcome with toasts. doSignIn builds the encrypted
 * award.signDay request from the stored token and user id, and signInListener handles the parsed
 * String[] reply. On success the listener also refreshes user info through UserLoginTools and
 * broadcasts a sign-success intent. The token is read through LoginUtils, while the user id comes
 * from PreferenceUtils.
 */
package com.jalvoza.campus.activity.userinfo.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.activity.userinfo.manager.UserUpdateManager;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.LoginUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSignTools {
	   
	   Context context;
	   private AbstractWebLoadManager.OnWebLoadListener<String[]> signInListener = new AbstractWebLoadManager.OnWebLoadListener<String[]>() {

			@Override
			public void OnStart() {
				
			}

			@Override
			public void OnCancel() {

			}

			@Override
			public void OnError(String error) {
				// Network or parse errors show the error text for 3000 ms.
				NewToast.makeToast(context, error, 3000)
						.show();
			}

			@Override
			public void OnPaserComplete(String[] t) {
				// t[0] is the return code and t[1] the message shown to the user.
				if (t != null && t.length >= 2) {
					// A non-success code shows the server's message; a null or short array gets
					// the failure toast.
					if (t[0] != null && "000000".equals(t[0])) {
						NewToast.makeText(context, t[1], Toast.LENGTH_SHORT)
								.show();
						// This starts a separate profile request; its own listener sends the
						// login-success broadcast only if that call also succeeds.
						UserLoginTools.getInstance(context).updateUsedrinfo();
		                Intent mIntent = new Intent("com.jalvoza.campus.sign_success"); 		
		                context.sendBroadcast(mIntent); //把消息发送出去
					} else {
						NewToast.makeText(context, t[1], Toast.LENGTH_SHORT)
								.show();
					}
				}else{
					NewToast.makeText(context, "签到失败，请重新签到！", Toast.LENGTH_SHORT)
					.show();	
				}
			}
		};
		/**
		 * Returns a fresh instance on each call; the context is kept for toasts and broadcasts.
		 */
		public static final UserSignTools getInstance(Context context) {
			return new UserSignTools(context);
		}
		public UserSignTools(Context context) {
			this.context = context;
		
			
		}
		
		public void doSignIn(){
			 UserUpdateManager update = new UserUpdateManager(context,HttpUrl.REG_URL);
		     update.setManagerListener(signInListener);
		     update.startManager(getUpdate());
		}
		
		
		
		private HttpEntity getUpdate() {
			JSONObject params = null;
			JSONObject root = new JSONObject();
			try {
				root.put("method", "award.signDay");
				params = new JSONObject();
				// Missing settings fall back to empty strings and are sent as they are.
				String tokenId = LoginUtils.getInstance(context).getSettingStr(
						"usertokenId", "");
				params.put("tokenId", tokenId);
				String userid = PreferenceUtils.getInstance().getSettingStr(
						"user_userId", "");
				params.put("userId", userid);
				root.put("params", params);

				// Encrypted with the core library's AES class, unlike UserLoginTools, which uses
				// the app's own AES; on an error this returns null.
				return new StringEntity(AES.encrypt(root.toString()), "UTF-8");
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}


     
}
