/*
 * Shows the final screen after registration, password reset or password recovery, chosen by the
 * "type" extra. For reset and recovery it counts down three seconds and then returns to the login
 * screen. For registration it waits for a tap that logs in with the phone and code passed in.
 * Login runs in two stages: an AES-encrypted account.login request, then a people.getUserInfo
 * request whose result is copied into preferences and the local user database before
 * ModifyUserInfoActivity opens. Almost every failure path sends the user to login through
 * LoginUtils and finishes this activity.
 */
package com.jalvoza.campus.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.utils.des.Base64;
import com.cmcc.campus.plus.core.utils.des.DesBase64Tool;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.database.CampusDatabase;
import com.jalvoza.campus.login.aam.EncryptUtil;
import com.jalvoza.campus.login.aam.SecurityUtil;
import com.jalvoza.campus.login.loginbean.CampusUserInfo;
import com.jalvoza.campus.login.loginbean.Campuser;
import com.jalvoza.campus.login.loginbean.CampuserUserInfoManager;
import com.jalvoza.campus.login.manager.CampuserManager;
import com.jalvoza.campus.utils.AES;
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

import org.androidpn.client.manager.PushUitls;

public class CampusSuccessActivity extends HomeBaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key read in onCreate; its value must be one of the three TYPE_ constants below
	 * for any panel setup to happen.
	 */
	public static final String TYPE_FLAGE = "type";
	public static final int TYPE_REGIST = 1;
	public static final int TYPE_RESETPASSWORD = 2;
	public static final int TYPE_FINDPASSWORD = 3;
	/**
	 * Defaults to 0 when the extra is missing, which matches no case in initUI, so the layout's
	 * own visibility is kept and no timer starts.
	 */
	private int type;
	/**
	 * Set only for TYPE_REGIST, from the "phone" extra; postLogin and the profile-saving code both
	 * read it.
	 */
	private String account;
	/**
	 * Set only for TYPE_REGIST, from the "code" extra; it is MD5-hashed for the login request and
	 * stored DES-encrypted after a successful profile load.
	 */
	private String psword;
	private CommonTitleView title;
	/**
	 * One dialog spans both requests: it opens when the login request starts and is dismissed when
	 * the profile request ends or any stage fails.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public int getResId() {
		return R.layout.user_success;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.loginList.add(this);
		setContentView(R.layout.user_success);
		// getIntExtra falls back to 0 when the extra is absent, and 0 is handled by the default
		// branch.
		type = getIntent().getIntExtra(TYPE_FLAGE, 0);
		initUI();
	}

	public void initUI() {
		title = (CommonTitleView) findViewById(R.id.title);
		View ll_regist = findViewById(R.id.ll_regist);
		View ll_pass = findViewById(R.id.ll_psd);
		// Declared final so the anonymous CountDownTimer callbacks can write the remaining seconds
		// into it.
		final TextView tx_thre = (TextView) findViewById(R.id.tx_thre);
		switch (type) {
			case TYPE_REGIST:
				title.setTilte("新用户注册");
				ll_regist.setVisibility(View.VISIBLE);
				ll_pass.setVisibility(View.GONE);
				// The credentials come from the previous screen's extras; the other types never
				// set them, so they stay null there.
				account = getIntent().getStringExtra("phone");
				psword = getIntent().getStringExtra("code");
				// On the registration result the back button is hidden, so the user leaves only
				// through the buttons, the title's back action or the system back key.
				findViewById(R.id.btn_back).setVisibility(View.GONE);
				break;
			case TYPE_RESETPASSWORD:
				title.setTilte("修改密码");
				ll_regist.setVisibility(View.GONE);
				ll_pass.setVisibility(View.VISIBLE);
				// Runs three seconds, ticking each second. The text uses integer division, so 2999
				// ms left shows as "2s" and 999 ms shows as "0s". When it finishes, the login
				// screen opens and this activity closes.
				new CountDownTimer(3000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						tx_thre.setText(millisUntilFinished / 1000 + "s");
					}

					@Override
					public void onFinish() {
						LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
						finish();
					}
				}.start();

				break;
			case TYPE_FINDPASSWORD:
				title.setTilte("找回密码");
				ll_regist.setVisibility(View.GONE);
				ll_pass.setVisibility(View.VISIBLE);
				// Same three-second countdown and redirect as the reset case.
				new CountDownTimer(3000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						tx_thre.setText(millisUntilFinished / 1000 + "s");
					}

					@Override
					public void onFinish() {
						LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
						finish();
					}
				}.start();
				break;
			default:
				break;
		}

		// Whatever the type, the title's back action leads to the login screen rather than the
		// previous activity.
		title.setOnBackLisener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
				finish();
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_wanshan:
				postLogin(account, psword);
				break;
			case R.id.bt_close:
				LoginUtils.getInstance(this).toLogin();
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		LoginUtils.getInstance(this).toLogin();
		finish();
	}


	private void postLogin(String userName, String pwd) {
		// The whole JSON body is AES-encrypted and sent as a UTF-8 string entity to REG_URL. If
		// building the entity throws, the error is only printed, no request starts and no dialog
		// appears.
		CampuserManager manager = new CampuserManager(this, HttpUrl.REG_URL);
		HttpEntity entity;
		try {
			entity = new StringEntity(AES.encrypt(getLoginJsonString(userName, pwd)), "UTF-8");
			manager.setManagerListener(mListener);
			manager.startManager(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Handles the account.login response. OnStart opens the progress dialog; a parsed Campuser
	 * goes to login(), which decides whether to continue to the profile request.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<Campuser> mListener = new AbstractWebLoadManager.OnWebLoadListener<Campuser>() {


		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
			LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
			finish();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			showToast(error);
			LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
			finish();
		}

		@Override
		public void OnPaserComplete(Campuser t) {
			// On success the dialog deliberately stays open, because login() chains straight into
			// the profile request.
			login(t);

		}
	};

	private void getUserInfo(Campuser t) {
		// The profile request goes to the same REG_URL, and the method name inside the encrypted
		// body tells the two calls apart.
		CampuserUserInfoManager manager = new CampuserUserInfoManager(this, HttpUrl.REG_URL);

		manager.setManagerListener(mInfoListener);
		manager.startManager(getUserInfoRequestEntity(t.getCampuserUserId()));

	}

	// Builds the request body for school.getCmccimAccount
	private String getLittleXiEntityStr(String userId) {
		JSONObject method = new JSONObject();
		try {
			method.put("method", "school.getCmccimAccount");
			JSONObject params = new JSONObject();
			params.put("userId", userId);
			method.put("params", params);
		} catch (Exception e) {
		}
		return method.toString();
	}


	/**
	 * Handles the people.getUserInfo response. A success saves the session and profile, then
	 * replaces the whole login flow with ModifyUserInfoActivity.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo> mInfoListener = new AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo>() {


		@Override
		public void OnStart() {
			// Empties the "userLoginlogourl" preference as soon as the profile request begins,
			// before any response arrives.
			PreferenceUtils.getInstance().SetSettingString("userLoginlogourl", "");

		}

		@Override
		public void OnCancel() {
			// Unlike the other failure paths, a cancel only closes this activity and does not open
			// the login screen.
			dismissDialog();
			finish();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
			finish();
		}

		@Override
		public void OnPaserComplete(CampusUserInfo t) {

			dismissDialog();
			// A null result or a null return code falls through to the else branch, which returns
			// to login.
			if (t != null && t.getRetCode() != null) {

				// Only the exact code "000000" counts as success. Any other code opens login and
				// closes every activity in login_activityList.
				if (!t.getRetCode().equals("000000")) {
					LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
					for (Activity activity : CampusApplication.login_activityList) {
						if (activity != null && !activity.isFinishing()) {
							activity.finish();
						}
					}
					finish();
					return;
				} else {
					CampusApplication.isFinishLogin = false;
					try {
						// Phone and mail from the login response are stored decoded here, and the
						// profile values overwrite them further down when those are non-empty.
						if ((Campuser.campuser.getCampuserPhone() != null) && !Campuser.campuser.getCampuserPhone().equals("")) {
							LoginUtils.getInstance(CampusSuccessActivity.this).SetSettingString("phone", EncryptUtil.getInstance().decode(Campuser.campuser.getCampuserPhone(), EncryptUtil.USER_SERCRETKEY));
						}
						if ((Campuser.campuser.getCampuserMail() != null) && !Campuser.campuser.getCampuserMail().equals("")) {
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("mail", EncryptUtil.getInstance().decode(Campuser.campuser.getCampuserMail(), EncryptUtil.USER_SERCRETKEY));
						}
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("usertokenId", Campuser.campuser.getCampuserToken());
						// Binds push for this device id to the account entered at registration,
						// not to a server-side user id.
						PushUitls.bindAccount(CampusSuccessActivity.this, PhoneUtils.getDeviceId(CampusSuccessActivity.this),
								account);

						LoginUtils.getInstance(getApplicationContext()).SetSettingString("ticket", Campuser.campuser.getmCampuserTicket());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("user_userId", Campuser.campuser.getCampuserUserId());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("userType", Campuser.campuser.getmCampuserUserType());
						// "username" and "userType" are written again from the profile nickname
						// and usertype below, so the profile values win.
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("username", Campuser.campuser.getCampuserName());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("loginTimes", Campuser.campuser.getmLoginTimes());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("realNameAuthStatus", Campuser.campuser.getMrealNameAuthStatus());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("userLoginCity", Campuser.campuser.getmCity());

						/*
						 * 纪录用户登录的信息,方便参数判断
						 */
						PreferenceUtils.getInstance().SetSettingBoolean("is_login", true);
						PreferenceUtils.getInstance().SetSettingBoolean("is_auto_login", true);
						PreferenceUtils.getInstance().SetSettingBoolean("showValidate", false);
						PreferenceUtils.getInstance().SetSettingBoolean("is_save_pwd", true);
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("useraccount", account);
						// The password from the intent is stored DES-encrypted, alongside the
						// flags that turn on saved-password and auto login.
						PreferenceUtils.getInstance().SetSettingString("userpassword", DesBase64Tool.encryptDES(psword, Base64.desKey));
						PushUitls.startSevice(CampusSuccessActivity.this);

						// 以下是保存 用户的详细信息
						if (t.getBirthday() != null) {
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("userLoginBirthday", t.getBirthday());
						}
						if (t.getBloodtype() != null) {
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("userLoginBlood", t.getBloodtype());
						}
						if (t.getMaritalstatus() != null && !t.getMaritalstatus().equals("")) {
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("userLoginMaritalstatus", t.getMaritalstatus());
						}
						if (t.getCity() != null) {
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("cityname", t.getCity());
						}
						// Avatar URLs are built by suffixing the base avatar string, e.g. base
						// "a/b" gives "a/b.jpg" and "a/b_big.jpg"; they are stored only when the
						// avatar is non-null.
						String imgUrl = t.getAvatar() + ".jpg";

						if (t.getAvatar() != null) {
							PreferenceUtils.getInstance().SetSettingString("userlogourl", imgUrl);
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("userLoginlogourl", imgUrl);
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("userlogourl_big", t.getAvatar() + "_big.jpg");
						}

						// The user is added to the local database when either the account or the
						// password is non-empty.
						if (!TextUtils.isEmpty(account) || !TextUtils.isEmpty(psword)) {
							CampusDatabase.getInstance(CampusSuccessActivity.this).addUser(account, psword, imgUrl, t.getNickname(), t.getUsertype(), "");
						}
						if (t.getLike() != null) {
							PreferenceUtils.getInstance().SetSettingString("userLoginLike", t.getLike());
						}
						if (t.getSign() != null) {
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("userLoginSign", t.getSign());
						}
						if (t.getProfession() != null) {
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("userLoginProfession", t.getProfession());
						}

						if ((t.getPhone() != null) && !t.getPhone().equals("")) {
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("phone", EncryptUtil.getInstance().decode(t.getPhone(), EncryptUtil.USER_SERCRETKEY));
						}
						if ((t.getEmail() != null) && !t.getEmail().equals("")) {
							LoginUtils.getInstance(getApplicationContext()).SetSettingString("mail", EncryptUtil.getInstance().decode(t.getEmail(), EncryptUtil.USER_SERCRETKEY));
						}
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("username", t.getNickname());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("userType", t.getUsertype());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("userSex", t.getGender());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("school_name", t.getSchoolName());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("school_profession", t.getProfession());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("userlevel", t.getLevelName());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("school_grade", t.getGradeName());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("currentLevelValue", t.getCurrentLevelValue());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("school_id", t.getSchoolId());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("shcool_shortname", t.getSchoolShortName());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("user_name", t.getName());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("gradeId", t.getGradeId());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("facultyId", t.getFacultId());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("serisid", t.getSeriesId());
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("serisename", t.getSeriesName());

						// Broadcasts login success after all preferences are written, so receivers
						// see the new values.
						Intent broadcast = new Intent("com.jalvoza.campus.login_success");
						PreferenceUtils.getInstance().SetSettingString("schoolZoneId", t.getSchoolZoneId());
						PreferenceUtils.getInstance().SetSettingString("schoolZoneName", t.getSchoolZoneName());
						sendBroadcast(broadcast);
						setResult(RESULT_OK);
						final Intent intent = new Intent(CampusSuccessActivity.this, ModifyUserInfoActivity.class);
						startActivity(intent);
						// After ModifyUserInfoActivity starts, every still-running activity in
						// login_activityList is finished, and then this one.
						for (Activity activity : CampusApplication.login_activityList) {
							if (activity != null && !activity.isFinishing()) {
								activity.finish();
							}
						}
						finish();
					} catch (Exception e) {
						LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
						finish();
					}
				}
			} else {
				LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
				for (Activity activity : CampusApplication.login_activityList) {
					if (activity != null && !activity.isFinishing()) {
						activity.finish();
					}
				}
				finish();
			}

		}
	};

	/**
	 * Returns null when JSON building or encoding fails; otherwise it returns the AES-encrypted
	 * people.getUserInfo body.
	 */
	private HttpEntity getUserInfoRequestEntity(String userid) {
		JSONObject method = new JSONObject();
		try {
			method.put("method", "people.getUserInfo");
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

	private String getLoginJsonString(String username, String pwd) throws JSONException {

		// The password is MD5-hashed, then encoded with the user key, and all newlines are
		// removed, e.g. "AB\nCD" becomes "ABCD". The account is encoded with the same key but
		// keeps any newlines.
		String encodepwd = EncryptUtil.getInstance().encode(SecurityUtil.MD5Encode(pwd), EncryptUtil.USER_SERCRETKEY);
		if (encodepwd.contains("\n")) {
			encodepwd = encodepwd.replace("\n", "");
		}
		JSONObject method = new JSONObject();
		method.put("method", "account.login");
		JSONObject params = new JSONObject();
		params.put("account", EncryptUtil.getInstance().encode(username, EncryptUtil.USER_SERCRETKEY));
		params.put("password", encodepwd);
		// Device id, app version name and the fixed "android" OS label go with every login
		// request.
		params.put("imei", PhoneUtils.getDeviceId(this));
		params.put("clientversion", PhoneUtils.getVersionName(CampusSuccessActivity.this));
		params.put("phoneos", "android");
		method.put("params", params);
		return method.toString();
	}

	private void showDialog() {
		// A new dialog is created only when none is showing, so the login and profile stages share
		// one. It is made non-cancelable, so the back key cannot dismiss it while a request runs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialog.show(CampusSuccessActivity.this, null, getString(R.string.loading_message));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Three outcomes, based on ErrorCodeDefinition. A known non-success code shows its message as
	 * a toast and closes the dialog, and the user stays on this screen. An unknown code, one with
	 * an empty message, goes to login. Success stores the user in Campuser.campuser and requests
	 * the profile.
	 */
	private void login(Campuser t) {
		if (t != null) {
			String ret = t.getCampuserRet();

			// This check and the one at 444 are separate. If a code has an empty message but still
			// counts as success, finish() runs and the profile request is still sent.
			if (!StringUtil.isEmpty(ErrorCodeDefinition.returnCode(ret))) {
				if (!ErrorCodeDefinition.isSuccess(ret)) {
					showToast(ErrorCodeDefinition.returnCode(ret));
					dismissDialog();
				}
			} else {
				dismissDialog();
				LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
				finish();
			}
			if (ErrorCodeDefinition.isSuccess(ret)) {
				// The profile listener reads phone, mail, token, ticket and ids from this static
				// field, so it must be set before getUserInfo runs.
				Campuser.campuser = t;
				getUserInfo(t);
			}
		} else {
			// A null parse result is treated as failure: the dialog closes and the user is sent to
			// login.
			dismissDialog();
			LoginUtils.getInstance(CampusSuccessActivity.this).toLogin();
			finish();
		}
	}


}
