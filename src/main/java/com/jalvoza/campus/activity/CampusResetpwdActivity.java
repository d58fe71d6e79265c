/*
 * Lets a user change or recover a password using a phone number, an SMS code and a new password;
 * the "type" intent extra picks the title text and which success screen follows. The get-code
 * button sends an encrypted request and, on success, locks itself behind a 60 second countdown;
 * submit validates the fields and then sends the set-password request. Both requests go to
 * HttpUrl.REG_URL, return an ActiveCode and share one progress dialog. On success the new password
 * is stored, every activity in Tools.loginList is finished, and CampusSuccessActivity opens.
 * Helpers for logout and push unbinding clear the stored session settings.
 */
package com.jalvoza.campus.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.utils.des.Base64;
import com.cmcc.campus.plus.core.utils.des.DesBase64Tool;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.database.CampusDatabase;
import com.jalvoza.campus.login.aam.ActiveCode;
import com.jalvoza.campus.login.aam.ActiveCodeLoadManager;
import com.jalvoza.campus.login.aam.EncryptUtil;
import com.jalvoza.campus.login.aam.SecurityUtil;
import com.jalvoza.campus.utils.ErrorCodeDefinition;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.Tools;
import com.jalvoza.campus.views.CommonTitleView;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import org.androidpn.client.manager.AbstractManager;
import org.androidpn.client.manager.PushUitls;
import org.androidpn.client.manager.ReturnBean;
import org.androidpn.client.manager.UnBindAccount;

/**
 * 修改密码、找回密码
 */
public class CampusResetpwdActivity extends HomeBaseActivity implements View.OnClickListener {

	private Button btnSubmit, bt_getCode;
	private EditText pwd, re_pwd, phone, code;
	private ProgressDialog mProgressDialog;
	private CommonTitleView title;
    /**
     * Intent extra key; it is read in onCreate and passed on unchanged to CampusSuccessActivity.
     */
    public static final String TYPE_FLAGE = "type";
    /**
     * Any value other than these two, including the default of 0 when the extra is missing, keeps
     * the layout's own title and opens no success screen after a successful change.
     */
    public static final int TYPE_RESETPASSWORD = 2;
    public static final int TYPE_FINDPASSWORD = 3;

	
	/**
	 * 类型：修改密码或找回密码
	 */
	private int type ;

	/**
	 * Reported through getUpdateLog; it is set to true just before updateLog() is called in
	 * onCreate.
	 */
	public boolean shouldUpdate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen so that a successful change can finish it together with every
		// other registered screen in one loop.
		Tools.loginList.add(this);
		// Must be read before initUI, which switches on type to set the title.
		type = getIntent().getIntExtra(TYPE_FLAGE, 0);
		initUI();

		shouldUpdate = true;
		updateLog();

	}
	@Override
	public int getResId() {
		return R.layout.user_resetpwd;
	}

	@Override
	public boolean getUpdateLog() {
		return shouldUpdate;
	}

	public void initUI() {

		phone = (EditText) findViewById(R.id.username);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		pwd = (EditText) findViewById(R.id.pwd);
		re_pwd = (EditText) findViewById(R.id.re_pwd);
		title = (CommonTitleView) findViewById(R.id.title);
		bt_getCode = (Button) findViewById(R.id.bt_getCode);
		code = (EditText) findViewById(R.id.code);
		bt_getCode.setOnClickListener(this);
		
		// Only recovery mode also relabels the new-password field; change mode just sets the
		// title.
		switch (type) {
		case TYPE_FINDPASSWORD:
			/* 找回密码则需改变界面提示语言 */
			title.setTilte("找回密码");
			((TextView)findViewById(R.id.new_pass)).setText("重置密码");
			break;
		case TYPE_RESETPASSWORD:
			title.setTilte("修改密码");
			break;
		default:
			break;
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:

			// Re-entry is not checked for emptiness here, but an empty re-entry fails the equality
			// test below unless the password is empty too. Trimming applies only to the phone
			// number, and only when it is sent.
			if (!StringUtil.isNullOrEmpty(pwd.getText().toString())
					&& !StringUtil.isNullOrEmpty(phone.getText().toString())
					&& !StringUtil.isNullOrEmpty(code.getText().toString())) {

				// If Tools.psdNotice rejects the password, nothing further happens in this method.
				if (Tools.psdNotice(pwd.getText().toString())) {
					if (!pwd.getText().toString()
							.equals(re_pwd.getText().toString()))
						Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
					else {
						ActiveCodeLoadManager loadmanager = new ActiveCodeLoadManager(
								this, HttpUrl.REG_URL);
						loadmanager.setManagerListener(mPwdListener);
						// The entity builder returns null when JSON or encoding fails, and that
						// null is passed straight to the manager.
						loadmanager.startManager(buildResetPasswordRequestEntity());
					}
				}
			} else
				Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
			break;
		case R.id.bt_getCode:
			getDynamicCodeData();
			break;
		default:
			break;
		}
	}

	private void getDynamicCodeData() {
		// Only emptiness of the trimmed number is checked; the format is left to the server.
		if (StringUtil.isNullOrEmpty(phone.getText().toString().trim()))
			Toast.makeText(CampusResetpwdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		else {
			ActiveCodeLoadManager manager = new ActiveCodeLoadManager(
					CampusResetpwdActivity.this, HttpUrl.REG_URL);
			manager.setManagerListener(mCodeListener);
			manager.startManager(buildActiveCodeRequestEntity());
		}
	}

	/**
	 * 修改密码、找回密码的监听处理
	 */
	private AbstractWebLoadManager.OnWebLoadListener<ActiveCode> mPwdListener = new AbstractWebLoadManager.OnWebLoadListener<ActiveCode>() {
		
		@Override
		public void OnStart() {
			// Each request creates a new ProgressDialog and stores it in mProgressDialog, so
			// dismissDialog can only close the most recent one.
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(ActiveCode user) {
			dismissDialog();
			if (user != null) {
				// An empty message from returnCode is treated as an unknown code and reported as a
				// failed request. A non-empty message is shown as is when the code is not a
				// success.
				if (!StringUtil.isEmpty(ErrorCodeDefinition.returnCode(user.getRetCode()))) {
					if (ErrorCodeDefinition.isSuccess(user.getRetCode())) {
						NewToast.makeToast(getApplicationContext(),
								"修改成功", 3000).show();
						// The password is read from the field at reply time, DES-encrypted with
						// Base64.desKey and saved under "userpassword", so later logins use the
						// new value.
						PreferenceUtils.getInstance().SetSettingString("userpassword",
								DesBase64Tool.encryptDES(pwd.getText().toString(),Base64.desKey));
						
						// This also finishes the current activity, because onCreate added it to
						// the list; the list itself is not cleared here.
						for (int i = 0; i < Tools.loginList.size(); i++)
							Tools.loginList.get(i).finish();
						
						// The two branches differ only in the type value passed to the success
						// screen.
						switch (type) {
						case TYPE_RESETPASSWORD:
							Intent intent = new Intent(CampusResetpwdActivity.this, CampusSuccessActivity.class);
							intent.putExtra(TYPE_FLAGE, TYPE_RESETPASSWORD);
							startActivity(intent);
							break;
						case TYPE_FINDPASSWORD:
							Intent intent1 = new Intent(CampusResetpwdActivity.this, CampusSuccessActivity.class);
							intent1.putExtra(TYPE_FLAGE, TYPE_FINDPASSWORD);
							startActivity(intent1);
							break;
						default:
							break;
						}
						finish();
						
					}else
						Toast.makeText(getApplicationContext(), ErrorCodeDefinition.returnCode(user.getRetCode()), Toast.LENGTH_SHORT).show();
				}else
					NewToast.makeToast(getApplicationContext(), "请求失败", 3000).show();
					
			} else
				NewToast.makeToast(getApplicationContext(), "请求失败", 3000).show();
		}
	};

	/**
	 * 获取动态验证码
	 */
	private AbstractWebLoadManager.OnWebLoadListener<ActiveCode> mCodeListener = new AbstractWebLoadManager.OnWebLoadListener<ActiveCode>() {
		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(ActiveCode code) {
			dismissDialog();
			if (code != null) {
				if (ErrorCodeDefinition.isSuccess(code.getRetCode())) {
					NewToast.makeToast(getApplicationContext(),
							"验证码发送成功", 3000).show();
					// Runs 60000 ms with 1000 ms ticks. For example, with 59400 ms left the button
					// reads "59s再次获取", since 59400 / 1000 = 59. Each tick sets the button
					// unclickable, and onFinish restores it and its label.
					new CountDownTimer(60000, 1000) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							bt_getCode.setText(millisUntilFinished / 1000
									+ "s再次获取");
							bt_getCode.setClickable(false);
						}

						@Override
						public void onFinish() {
							bt_getCode.setClickable(true);
							bt_getCode.setText("获取验证码");
						}
					}.start();
				} else
					NewToast.makeToast(getApplicationContext(), ErrorCodeDefinition.returnCode(code.getRetCode()), 3000)
							.show();
			} else
				NewToast.makeToast(getApplicationContext(), "请求失败",
						3000).show();
		}
	};



    /**
     * The password is MD5-hashed and then encoded with USER_SERCRETKEY, and the trimmed phone is
     * encoded with the same key, while the code goes as typed. The JSON
     * {"method":"account.setpwd","params":{...}} is AES-encrypted into a UTF-8 body.
     */
    private HttpEntity buildResetPasswordRequestEntity() {

		// 加密后的MD5秘钥
		String user_pwd = EncryptUtil.getInstance().encode(SecurityUtil.MD5Encode(pwd.getText().toString()),
				EncryptUtil.USER_SERCRETKEY);

		JSONObject paramsJSON = new JSONObject();
		JSONObject params = null;
		try {
			// 修改、找回密码的请求方法相同
			paramsJSON.put("method", "account.setpwd");
			params = new JSONObject();
			params.put("phoneoremail", EncryptUtil.getInstance().encode(
					phone.getText().toString().trim(),
					EncryptUtil.USER_SERCRETKEY));
			params.put("newpassword", user_pwd);
			params.put("code", code.getText().toString());
			paramsJSON.put("params", params);

			return new StringEntity(AES.encrypt(paramsJSON.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception.
		return null;
	}

	/**
	 * Uses the same envelope as the password request, with method activeCode.phoneMsg, the encoded
	 * trimmed phone, and the fixed type "4".
	 */
	private HttpEntity buildActiveCodeRequestEntity() {

		JSONObject paramsJSON = new JSONObject();
		JSONObject params = null;
		try {
			// 验证码接口
			paramsJSON.put("method", "activeCode.phoneMsg");
			params = new JSONObject();
			params.put("phone", EncryptUtil.getInstance().encode(
					phone.getText().toString().trim(),
					EncryptUtil.USER_SERCRETKEY));
			params.put("type", "4");
			paramsJSON.put("params", params);

			return new StringEntity(AES.encrypt(paramsJSON.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
	 * 加载进度框
	 */
	private void showDialog() {
		// ProgressDialog.show already displays the dialog. Because it is cancelable, Back closes
		// it, but nothing here stops the running request when that happens.
		mProgressDialog = ProgressDialog.show(this, null,
				getString(R.string.loading_message));
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	private void dismissDialog() {
		// The null check covers a callback arriving before any dialog was created; isShowing skips
		// a dialog that is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void homeToLogout() {
		ActiveCodeLoadManager manager = new ActiveCodeLoadManager(this,
				HttpUrl.REG_URL);
		manager.setManagerListener(mExitListener);
		// The stored token defaults to an empty string when none is saved.
		manager.startManager(outLoginJsonString(LoginUtils.getInstance(this)
				.getSettingStr("usertokenId", "")));

	}

	private HttpEntity outLoginJsonString(String tokenId) {

		JSONObject paramsJSON = new JSONObject();
		JSONObject params = null;
		try {
			// The token goes in plain text inside params, and the whole envelope is then
			// AES-encrypted like the other requests.
			paramsJSON.put("method", "account.logout");
			params = new JSONObject();
			params.put("tokenId", tokenId);
			paramsJSON.put("params", params);

			return new StringEntity(AES.encrypt(paramsJSON.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 注销的监听
	 */
	private AbstractWebLoadManager.OnWebLoadListener<ActiveCode> mExitListener = new AbstractWebLoadManager.OnWebLoadListener<ActiveCode>() {
		@Override
		public void OnStart() {
			// Local sign-out runs as soon as the request starts, so it does not depend on the
			// server's reply; the other callbacks do nothing.
			Logout();
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
		}

		@Override
		public void OnPaserComplete(ActiveCode userlogin) {
		}
	};

	/**
	 * 校园退出
	 */
	protected void Logout() {
		// 消息推送相关 & 清除缓存
		notifiRead();
		// Session values are overwritten with empty strings rather than removed, so readers that
		// use defaults get "" rather than their default.
		PreferenceUtils.getInstance().SetSettingString("user_ticket", "");
		PreferenceUtils.getInstance().SetSettingString("phone", "");
		PreferenceUtils.getInstance().SetSettingString("mail", "");
		PreferenceUtils.getInstance().SetSettingString("username", "");
		PreferenceUtils.getInstance().SetSettingString("userType", "");
		PreferenceUtils.getInstance().SetSettingString("userstatus", "");
		PreferenceUtils.getInstance().SetSettingString("usertokenId", "");
		PreferenceUtils.getInstance().SetSettingString("ticket", "");
		PreferenceUtils.getInstance().SetSettingString("userSex", "");
		PreferenceUtils.getInstance().SetSettingString("userLoginCity", "");
		PreferenceUtils.getInstance().SetSettingString("userlogourl", "");
		PreferenceUtils.getInstance().SetSettingString("userLoginBirthday", "");
		PreferenceUtils.getInstance().SetSettingString("userLoginSign", "");
		PreferenceUtils.getInstance().SetSettingString("userLoginLike", "");
		PreferenceUtils.getInstance().SetSettingString("userLoginBlood", "");
		// 清除密码
		CampusDatabase.getInstance(this).cleanPassword(
				LoginUtils.getInstance(this).getSettingStr("useraccount", ""));
		// is_save_pwd defaults to true, so the saved account survives logout unless the user
		// turned that setting off.
		boolean savepwd = PreferenceUtils.getInstance()
				.getSettingBool("is_save_pwd", true);
		if (!savepwd) {
			PreferenceUtils.getInstance().SetSettingString("useraccount", "");
			PreferenceUtils.getInstance().SetSettingString("userpassword", "");
		}
		// 退出是清空密码
		PreferenceUtils.getInstance().SetSettingString("userpassword", "");
		// Together with the flags below, this marks the user as logged out and turns off auto and
		// QQ login.
		PreferenceUtils.getInstance().SetSettingString("user_userId", "");
		PreferenceUtils.getInstance()
				.SetSettingBoolean("is_auto_login", false);
		PreferenceUtils.getInstance().SetSettingBoolean("is_login", false);
		PreferenceUtils.getInstance().SetSettingBoolean("is_qq_login", false);
		PreferenceUtils.getInstance()
				.SetSettingBoolean("is_first_login", false);
		// 退出登陆
		PreferenceUtils.getInstance().SetSettingBoolean("userExitLogin", true);
		// userExitLogin is set to true while the login flags are false.
		PreferenceUtils.getInstance().SetSettingBoolean("cpt_isLogin", false);
		PreferenceUtils.getInstance().SetSettingBoolean("cpt_KTing", false);
		
		// Sent after all settings are cleared, so any receiver of this action reads the logged-out
		// state.
		sendBroadcast(new Intent(
				"com.jalvoza.campus.login_success"));
	}

	/**
	 * 消息定义已读
	 */
	private void notifiRead() {
		// Sent first in Logout, before the session settings are wiped.
		Intent intent = new Intent("org.androidpn.client.feinno.cqmc.READ_MESSAGE");

		sendBroadcast(intent);

	}

	/**
	 * 注销推送帐号
	 */
	private void unbindPushAccount() {
		// Unbinds this device's id from the stored account at PushUitls.sUrl; both callbacks
		// ignore the result.
		UnBindAccount manager = new UnBindAccount(PushUitls.sUrl);
		manager.setLoadListener(new AbstractManager.OnLoadListener<ReturnBean>() {

			@Override
			public void start() {

			}

			@Override
			public void end(ReturnBean result) {

			}
		});
		// Read from LoginUtils; Logout can empty "useraccount" when is_save_pwd is off, so the
		// account is only available before that clearing step.
		String account = LoginUtils.getInstance(this).getSettingStr("useraccount", "");
		manager.unBind(PhoneUtils.getDeviceId(this), account);
	}
}
