/*
 * Collects the phone number, SMS code, password and optional referral code, and sends a signup
 * request that merges them with the school choices passed in through the launching intent. Both
 * requests here follow one path: a builder turns the form into a JSON call, AES-encrypts it into a
 * UTF-8 body, and a load manager runs it and reports to a listener. Both listeners drive one
 * shared progress dialog. onCreate adds the activity to Tools.loginList and two application lists.
 * A successful signup finishes every activity in Tools.loginList before CampusSuccessActivity
 * opens.
 */
package com.jalvoza.campus.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.login.aam.ActiveCode;
import com.jalvoza.campus.login.aam.ActiveCodeLoadManager;
import com.jalvoza.campus.login.aam.EncryptUtil;
import com.jalvoza.campus.login.aam.SecurityUtil;
import com.jalvoza.campus.login.loginbean.Campuser;
import com.jalvoza.campus.login.manager.CampuserManager;
import com.jalvoza.campus.utils.ErrorCodeDefinition;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.IPUtils;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.Tools;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 注册第二部页面
 */
public class CampusRegisterActivity extends HomeBaseActivity implements
		View.OnClickListener {
	private EditText userphone;
	private EditText password;
	private EditText rePsd;
	private EditText code;
	private Button btnSubmit;
	private Button bt_getCode;
	private TextView fwtk;
	private CheckBox checkBox;

	private EditText user_refCode;

	private ProgressDialog mProgressDialog;

	private String schoolId;
	private String facultyId;
	private String seriesId;
	private String classId;
	private String enterYear;
	private String schoolZoneId;

	/**
	 * Handles the verification-code request. On success it starts a 60-second countdown with
	 * one-second ticks that keeps the button unclickable. On a failure code it shows the server
	 * message, and on a null response a generic failure.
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
		public void OnPaserComplete(ActiveCode response) {
			dismissDialog();
			if (response != null) {
				if (ErrorCodeDefinition.isSuccess(response.getRetCode())) {
					NewToast.makeToast(getApplicationContext(), "验证码发送成功", 3000)
							.show();
					new CountDownTimer(60000, 1000) {

						// The label uses whole seconds by integer division, so 45900 ms left gives
						// "45s再次获取". Clickability is reset on every tick and restored only in
						// onFinish.
						public void onTick(long millisUntilFinished) {
							bt_getCode.setText(millisUntilFinished / 1000
									+ "s再次获取");
							bt_getCode.setClickable(false);
						}

						public void onFinish() {
							bt_getCode.setClickable(true);
							bt_getCode.setText("获取验证码");
						}
					}.start();
				} else {
					NewToast.makeToast(getApplicationContext(),
							response.getMessage(), 3000).show();
				}
			} else {
				NewToast.makeToast(getApplicationContext(), "请求失败", 3000).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Being in this list is what lets a successful signup finish this screen together with the
		// earlier signup screens.
		Tools.loginList.add(this);
		initUI();
		CampusApplication.getInstance().signupActivityList.add(this);
		CampusApplication.getInstance().EmailsignupActivityList.add(this);

		// facultyId, seriesId, classId and schoolZoneId may be absent, and createCustmerEntity sends
		// them only when they are non-empty.
		Intent data = getIntent();
		if (data != null) {
			schoolId = data.getStringExtra("schoolId");
			facultyId = data.getStringExtra("facultyId");
			seriesId = data.getStringExtra("seriesId");
			classId = data.getStringExtra("classId");
			enterYear = data.getStringExtra("enterYear");
			schoolZoneId = data.getStringExtra("schoolZoneId");
		} else {
			finish();
		}
	}

	/**
	 * The views must exist in the current content view. Otherwise findViewById returns null and
	 * the setOnClickListener calls throw.
	 */
	public void initUI() {
		userphone = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.user_psd);
		rePsd = (EditText) findViewById(R.id.password);
		code = (EditText) findViewById(R.id.code);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		bt_getCode = (Button) findViewById(R.id.bt_getCode);
		fwtk = (TextView) findViewById(R.id.fwtk);
		fwtk.setOnClickListener(this);
		bt_getCode.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		user_refCode = (EditText) findViewById(R.id.user_refCode);
	}

	@Override
	public void onClick(View v) {
		// The submit button, the code button and the agreement text share this activity as their
		// click listener, so the view id selects the action.
		switch (v.getId()) {
		case R.id.btnSubmit:
			registerUser();
			break;

		case R.id.bt_getCode:
			getDynamicCodeData();
			break;
		case R.id.fwtk:
			LoginUtils.getInstance(this).toWebview(IPUtils.zhucexieyi,
					"和校园注册协议");

		default:
			break;
		}
	}

	@Override
	public int getResId() {

		return R.layout.register;
	}

	/**
	 * Only emptiness is checked. Any non-empty phone text is encoded and sent as is.
	 */
	private void getDynamicCodeData() {
		if (StringUtil.isNullOrEmpty(userphone.getText().toString())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			ActiveCodeLoadManager manager = new ActiveCodeLoadManager(this,
					HttpUrl.REG_URL);
			manager.setManagerListener(mCodeListener);
			manager.startManager(getDynamicCode());
		}
	}

	/**
	 * Builds {"method":"activeCode.phoneMsg","params":{"phone":encoded phone,"type":"1"}}, then
	 * encrypts the whole JSON text. Returns null when JSON building or the UTF-8 entity fails.
	 */
	private HttpEntity getDynamicCode() {
		JSONObject method = new JSONObject();
		try {

			method.put("method", "activeCode.phoneMsg");
			JSONObject params = new JSONObject();
			params.put("phone", EncryptUtil.getInstance().encode(
					userphone.getText().toString(),
					EncryptUtil.USER_SERCRETKEY));
			params.put("type", "1");
			method.put("params", params);
			return new StringEntity(AES.encrypt(method.toString()), "UTF-8");
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each call creates a new dialog and replaces the field. It is cancelable, so the back key can
	 * dismiss it.
	 */
	private void showDialog() {
		mProgressDialog = ProgressDialog.show(this, null,
				getString(R.string.loading_message));
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * The null check covers a callback arriving before any dialog was created.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Cleared before a signup request is sent and set again in OnCancel, OnError and
	 * OnPaserComplete, so taps made while a request is pending do nothing.
	 */
	boolean canRegist = true;// 防止连续点击
	/**
	 * Handles the account-creation request. Every path out of this listener sets canRegist back to
	 * true, so the form can be submitted again.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<Campuser> mSignupListener = new AbstractWebLoadManager.OnWebLoadListener<Campuser>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
			canRegist = true;
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			canRegist = true;
		}

		@Override
		public void OnPaserComplete(Campuser response) {
			dismissDialog();
			// A response with a null return code is treated the same as no response.
			if (response != null && response.getCampuserRet() != null) {
				if (ErrorCodeDefinition.isSuccess(response.getCampuserRet())) {
					Toast.makeText(getApplicationContext(), "注册成功",
							Toast.LENGTH_SHORT).show();

					// This list includes this activity, because onCreate added it. The finish()
					// below therefore only repeats that call.
					for (int j = 0; j < Tools.loginList.size(); j++) {
						Tools.loginList.get(j).finish();
					}

					Intent intent = new Intent(CampusRegisterActivity.this,
							CampusSuccessActivity.class);
					// The phone is trimmed and the raw password is passed under the "code" extra,
					// together with the registration type flag.
					intent.putExtra("phone", userphone.getText().toString()
							.trim());
					intent.putExtra("code", password.getText().toString());
					intent.putExtra(CampusSuccessActivity.TYPE_FLAGE, CampusSuccessActivity.TYPE_REGIST);
					startActivity(intent);
					finish();

				} else {
					// ErrorCodeDefinition.returnCode maps the return code to display text. When
					// that text is empty, the generic failure toast is shown instead.
					if (!StringUtil.isEmpty(ErrorCodeDefinition
							.returnCode((response.getCampuserRet()))))
						Toast.makeText(
								getApplicationContext(),
								ErrorCodeDefinition.returnCode((response
										.getCampuserRet())), Toast.LENGTH_SHORT).show();
						   else 
					Toast.makeText(getApplicationContext(), "注册失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "注册失败",
						Toast.LENGTH_SHORT).show();
			}
			canRegist = true;
		}
	};

	/**
	 * Checks run in a fixed order: phone, SMS code, password, Tools.psdNotice, password match,
	 * then the agreement checkbox. Only the first failing check shows a message. When psdNotice
	 * returns false, nothing more happens here.
	 */
	private void registerUser() {
		if (StringUtil.isNullOrEmpty(userphone.getText().toString())) {
			NewToast.makeToast(getApplicationContext(), "请输入手机号码", 3000).show();
		} else if (StringUtil.isNullOrEmpty(code.getText().toString())) {
			NewToast.makeToast(getApplicationContext(), "请输入验证码", 3000).show();
		} else if (StringUtil.isNullOrEmpty(password.getText().toString())) {
			NewToast.makeToast(getApplicationContext(), "请输入密码", 3000).show();
		} else if (Tools.psdNotice(password.getText().toString())) {

			if (!password.getText().toString()
					.equals(rePsd.getText().toString())) {
				NewToast.makeToast(getApplicationContext(), "两次密码不一致", 3000)
						.show();
			} else if (!checkBox.isChecked()) {
				NewToast.makeToast(getApplicationContext(), "请同意服务条款", 3000)
						.show();
			} else {
				// canRegist is cleared before the request starts, so a second tap while it is
				// pending sends nothing.
				if (canRegist) {
					canRegist = false;
					CampuserManager manager = new CampuserManager(this,
							HttpUrl.REG_URL);
					manager.setManagerListener(mSignupListener);
					manager.startManager(createCustmerEntity());
				}
			}
		}
	}

	/**
	 * The phone is trimmed and encoded. The password is MD5-hashed and then encoded. City and
	 * comeFrom are fixed values. Optional ids are added only when non-empty, and classId is sent
	 * under the key "gradeId". Any exception leaves the entity null.
	 */
	private HttpEntity createCustmerEntity() {

		StringEntity stringEntity = null;
		JSONObject method = new JSONObject();
		try {
			method.put("method", "account.createCustmer");
			JSONObject params = new JSONObject();
			params.put("phone", EncryptUtil.getInstance().encode(
					userphone.getText().toString().trim(),
					EncryptUtil.USER_SERCRETKEY));
			String encodepwd = EncryptUtil

					.getInstance().encode(
							SecurityUtil.MD5Encode(password.getText()
									.toString()),
							EncryptUtil.USER_SERCRETKEY);

			// The nickname is the untrimmed phone text, so it can differ from the trimmed "phone"
			// value by surrounding spaces.
			params.put("nickname", userphone.getText().toString());

			params.put("password", encodepwd);
			params.put("city", "023");
			params.put("comeFrom", "CLIENT");
			params.put("schoolId", schoolId);
			params.put("entranceYear", enterYear);
			if (!TextUtils.isEmpty(facultyId))
				params.put("facultyId", facultyId);
			if (!TextUtils.isEmpty(user_refCode.getText().toString()))
				params.put("referralCode", user_refCode.getText().toString());

			if (!TextUtils.isEmpty(seriesId))
				params.put("seriesId", seriesId);
			if (!TextUtils.isEmpty(classId))
				params.put("gradeId", classId);
			if (!TextUtils.isEmpty(schoolZoneId))
				params.put("schoolZoneId", schoolZoneId);
			// The SMS code is sent in plain form inside the encrypted body. Only phone and
			// password go through EncryptUtil.
			params.put("code", code.getText().toString());

			method.put("params", params);
			stringEntity = new StringEntity(AES.encrypt(method.toString()),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringEntity;
	}

}
