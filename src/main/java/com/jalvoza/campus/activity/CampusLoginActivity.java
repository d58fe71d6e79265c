/*
 * Signs a user in through a chain of encrypted JSON requests. The account and password are posted
 * as an "account.login" call. On success a "people.getUserInfo" call follows, and its result is
 * copied into preferences, LoginUtils settings and the local user database. Control runs postLogin
 * → mListener → login → getUserInfo → mInfoListener, and one shared ProgressDialog is shown by
 * OnStart and dismissed on every ending branch. A failed login turns on the "showValidate"
 * preference so the verification-code row appears, and a full success turns it off again. A
 * broadcast receiver closes the screen when a login-success broadcast arrives while the campus
 * login flag is set.
 */
package com.jalvoza.campus.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.utils.des.Base64;
import com.cmcc.campus.plus.core.utils.des.DesBase64Tool;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.UserSchoolBean;
import com.jalvoza.campus.activity.manager.GetUserchoolManager;
import com.jalvoza.campus.database.CampusDatabase;
import com.jalvoza.campus.login.aam.ActiveCode;
import com.jalvoza.campus.login.aam.ActiveCodeLoadManager;
import com.jalvoza.campus.login.aam.EncryptUtil;
import com.jalvoza.campus.login.aam.SecurityUtil;
import com.jalvoza.campus.login.loginbean.CampusUserInfo;
import com.jalvoza.campus.login.loginbean.Campuser;
import com.jalvoza.campus.login.loginbean.CampuserUserInfoManager;
import com.jalvoza.campus.login.manager.CampuserManager;
import com.jalvoza.campus.utils.AES;
import com.jalvoza.campus.utils.ErrorCodeDefinition;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.IPUtils;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.ToolHelper;
import com.jalvoza.campus.utils.Tools;
import com.jalvoza.campus.views.WebImageViewTwo;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import org.androidpn.client.manager.PushUitls;

public class CampusLoginActivity extends HomeBaseActivity implements View.OnClickListener{
	@Override
	public int getResId() {
		return R.layout.login;
	}

	
	private EditText codEdit;	//验证码
	private View ll_validate;
	private View line_validate;
	private Button btnSubmit;
	private TextView getbackpwd;
	private TextView regist;
	private EditText username;
	private EditText password;
	private ImageView iv_eye;

	/**
	 * Set from the trimmed inputs on every submit in loginAct, then read again by mInfoListener
	 * when it stores the account and password, so they always hold the most recent submit.
	 */
	private String account;
	private String psword;
	private String userName;
	private ProgressDialog mProgressDialog;
	private Button bt_getCode;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding this screen to login_activityList lets the back key and btn_back finish every
        // listed screen together; onDestroy removes it again.
        CampusApplication.login_activityList.add(this);
        // Stays true while the login is pending; only a fully successful user-info response sets
        // it back to false.
        CampusApplication.isFinishLogin = true;
        initControlView();
        CampusApplication.getInstance().signupActivityList.add(this);
       	// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
       	// the activity.
       	registerLoginReceiver();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes every listed activity, this one included.
				for(Activity item : CampusApplication.login_activityList){
					item.finish();
				};
			}
		});
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CampusApplication.login_activityList.remove(this);
		setResult(RESULT_CANCELED);
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuper = false;
		// Back is consumed and returns true, so the default handling never runs; null entries and
		// entries already finishing are skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            for(Activity item : CampusApplication.login_activityList){
            	if(item != null){
            		if(!item.isFinishing()){
            			item.finish();
            		}
            	}
			};
			isSuper = true;
        } else {
        	isSuper = super.onKeyDown(keyCode, event);
        }
        return isSuper;
	}

	/**
	 * Handles the verification-code request: it shows the shared dialog while the request runs and
	 * reports the outcome with a toast.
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
		public void OnPaserComplete(ActiveCode t) {
			dismissDialog();
			if (t!=null) {
				if(ErrorCodeDefinition.isSuccess(t.getRetCode())){
					NewToast.makeToast(getApplicationContext(), "验证码发送成功", 3000).show();
					// Starts a 60-second cooldown that ticks every second: for example, with
					// 42,000 ms left the button reads "42s再次获取" and is not clickable; onFinish
					// restores the label and the click.
					CountDownTimer cdt = new CountDownTimer(60000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							bt_getCode.setText(millisUntilFinished / 1000 + "s再次获取");
							bt_getCode.setClickable(false);
						}
						@Override
						public void onFinish() {
							bt_getCode.setClickable(true);
							bt_getCode.setText("获取验证码");
						}
					};
					cdt.start();

				}else{
					NewToast.makeToast(getApplicationContext(), t.getMessage(), 3000).show();
				}
			}else{
				NewToast.makeToast(getApplicationContext(), "请求失败", 3000).show();
			}
		}	
	};	
	
	/**
	 * Reads "showValidate" with a default of false, so the code row and its divider stay hidden
	 * until a login has failed.
	 */
	private void showValidate(){
		if(PreferenceUtils.getInstance().getSettingBool("showValidate",false)){
			ll_validate.setVisibility(View.VISIBLE);
			line_validate.setVisibility(View.VISIBLE);
		}else{
			ll_validate.setVisibility(View.GONE);
			line_validate.setVisibility(View.GONE);
		}
	}

	private void initControlView() {
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		getbackpwd = (TextView) findViewById(R.id.getbackpwd);
		regist = (TextView) findViewById(R.id.regist);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		
		ll_validate = findViewById(R.id.ll_validate);
		codEdit = (EditText) findViewById(R.id.code);
		line_validate = findViewById(R.id.line);
		bt_getCode = (Button) findViewById(R.id.bt_getCode);
        showValidate();
		btnSubmit.setOnClickListener(this);
		iv_eye.setOnClickListener(this);
		getbackpwd.setOnClickListener(this);
		regist.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Closes any dialog held by ToolHelper before the click is handled.
		ToolHelper.dissDialog();
		switch (v.getId()) {
		case R.id.btnSubmit:
			loginAct();
			break;
		case R.id.iv_eye:
			setPW();
			break;
		case R.id.bt_getCode:
			getDynamicCodeData();
			break;
		case R.id.regist:
				Intent intent = new Intent(this,CampusRegisterCompleteActivity.class);
				startActivity(intent);

			break;
		case R.id.getbackpwd:
			Intent findPwdIntent = new Intent(this,CampusResetpwdActivity.class);
			findPwdIntent.putExtra(CampusResetpwdActivity.TYPE_FLAGE, CampusResetpwdActivity.TYPE_FINDPASSWORD);
			startActivity(findPwdIntent);
			break;
		default:
			break;
		}
	}

	private void getDynamicCodeData(){
		// A phone number is required; nothing else is checked before the request is sent.
		if(StringUtil.isNullOrEmpty(username.getText().toString())){
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}else{
			ActiveCodeLoadManager manager = new ActiveCodeLoadManager(CampusLoginActivity.this, HttpUrl.REG_URL);
			manager.setManagerListener(mCodeListener);
			manager.startManager(getDynamicCode());
		}
	}
	
	/**
	 * Builds the request envelope {"method", "params"} and AES-encrypts it into a UTF-8 body; if
	 * JSON building or encoding fails, the exception is printed and null is returned unchanged.
	 */
	private HttpEntity getDynamicCode(){
		HttpEntity entity = null;
		JSONObject method = new JSONObject();
		JSONObject params;
		try {
			method.put("method", "activeCode.dynamicCodeMsg");
			params = new JSONObject();
			// The phone field itself is encoded with the EncryptUtil key before the whole JSON is
			// encrypted again.
			params.put("phone", EncryptUtil.getInstance().encode(username.getText().toString(), EncryptUtil.USER_SERCRETKEY));
			method.put("params", params);
			entity = new StringEntity(AES.encrypt(method.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * False means the password is masked; each tap flips this flag, the eye icon and the
	 * transformation together.
	 */
	private boolean pdIsSee = false;
	private void setPW(){
		if(pdIsSee){
			pdIsSee = false;
			iv_eye.setImageResource(R.drawable.icon_eye_close);
			password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			pdIsSee = true;
			iv_eye.setImageResource(R.drawable.icon_eye_on);
			password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		
	}

	private void loginAct() {

		account = username.getText().toString().trim();
		psword = password.getText().toString().trim();
		// Both fields must be non-empty after trimming. When the code row is shown, the code must
		// be exactly 6 characters long; the check here is on length.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(psword)) {
			if(ll_validate.isShown()){
				if(!TextUtils.isEmpty(codEdit.getText())&&codEdit.getText().toString().length()==6){
					postLogin(account, psword,codEdit.getText()+"");
				}else{
					NewToast.makeToast(getApplicationContext(), "验证码必须为6位数字哦！", 3000).show();
				}
			}else{
				// Passing an empty code makes getLoginJsonString leave the "code" field out of the
				// request.
				postLogin(account, psword,"");
			}
		} else {
			NewToast.makeToast(getApplicationContext(), "用户名和密码不能为空哦！", 3000).show();
		}
	}

	public static String qq_name = "";
	/**
	 * Handles the login response. OnPaserComplete leaves the dialog open because login() either
	 * goes on to getUserInfo, which still needs it, or dismisses the dialog itself.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<Campuser> mListener = new AbstractWebLoadManager.OnWebLoadListener<Campuser>() {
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
			showToast(error);
		}

		@Override
		public void OnPaserComplete(Campuser t) {
			login(t);
		}
	};


	// 广播接收者
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the screen when both flags are set, or when the campus flag alone is set and
			// an intent is present. mInfoListener sets "campusLoginFlag" before it sends
			// "campus.login.succ", so this screen's own broadcast closes it too.
			if(PreferenceUtils.getInstance().getSettingBool(
					"littleLoginFlag", false) && PreferenceUtils.getInstance().getSettingBool(
							"campusLoginFlag", false)){///综合登录成功				
				dismissDialog();
				finish();
			}else if(intent != null && PreferenceUtils.getInstance().getSettingBool(
					"campusLoginFlag", false)){///综合登录可直接登陆成功
				dismissDialog();

				finish();
			}			
		}

	};

	/**
	 * Listens for two actions: the campus login broadcast sent by this class and
	 * "com.little.logsuc".
	 */
	private void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("campus.login.succ");
		filter.addAction("com.little.logsuc");
		registerReceiver(loginReceiver, filter);
	}

	private void login(Campuser t){
		if (t != null) {
			String ret = t.getCampuserRet();
			  if(ErrorCodeDefinition.isSuccess(ret)){
			    // The response is kept in the static Campuser.campuser, which mInfoListener reads
			    // later; it must be stored before getUserInfo starts.
			    Campuser.campuser = t;
			    getUserInfo(t);
			  }else if("100094".equals(t.getCampuserRet())){
			    dismissDialog();
			    showToast("验证码过期或错误,请重新输入");
			  }else{
			    dismissDialog();
			    showToast("账号或者密码错误");
			    // Every other failure turns on the code row, both for this screen now and for
			    // later launches.
			    PreferenceUtils.getInstance().SetSettingBoolean("showValidate",true);
			    showValidate();
	  		}
		} else {
			dismissDialog();
			NewToast.makeToast(getApplicationContext(), "登录失败,服务器内部错误!", 3000).show();
		}
	}

	private void getUserInfo(Campuser t) {
		CampuserUserInfoManager manager = new CampuserUserInfoManager(CampusLoginActivity.this,HttpUrl.REG_URL);
		manager.setManagerListener(mInfoListener);
		manager.startManager(getUserInfoRequestEntity(t.getCampuserUserId()));
	}
	
	/**
	 * Uses the same encrypted envelope as getDynamicCode, with the userId sent in plain form
	 * inside params; returns null if building fails.
	 */
	private HttpEntity getUserInfoRequestEntity(String userid) {
		HttpEntity entity = null;
		JSONObject method = new JSONObject();
		JSONObject params;
		try {
			method.put("method", "people.getUserInfo");
			params = new JSONObject();
			params.put("userId", userid);
			method.put("params", params);
			entity = new StringEntity(AES.encrypt(method.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	class DataItem {
		WebImageViewTwo icon;
		TextView label;
		TextView delete_User;
	}
	protected void onPause() {
		super.onPause();
		// Sent every time this screen leaves the foreground, not only when it closes.
		sendBroadcast(new Intent("com.jalvoza.action.LOGIN_CLOSEE"));
	}
	
	/**
	 * Handles the user-info response and, on success, persists the whole session before closing
	 * the screen.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo> mInfoListener = new AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo>(){

		@Override
		public void OnStart() {
			// Clears the stored avatar URL up front, because it is only rewritten below when the
			// response carries an avatar.
			PreferenceUtils.getInstance().SetSettingString("userLoginlogourl", "");
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			showToast(error);
		}

		@Override
		public void OnPaserComplete(CampusUserInfo t) {
			// Only the literal code "000000" counts as success here, while the login step relies
			// on ErrorCodeDefinition.isSuccess.
			if(t != null && t.getRetCode() != null && t.getRetCode().equals("000000")){
				CampusApplication.isFinishLogin = false;
				// Any exception thrown while storing shows "登录失败" and keeps the screen open;
				// settings written before the throw stay written.
				try {
					//如果电话号码存在，则进行解密.存在安卓设置.
					if(Campuser.campuser.getCampuserPhone() != null &&!Campuser.campuser.getCampuserPhone().equals("")){
						LoginUtils.getInstance(CampusLoginActivity.this).SetSettingString("phone", EncryptUtil.getInstance().decode(Campuser.campuser.getCampuserPhone(), EncryptUtil.USER_SERCRETKEY));
					}
					
					if(Campuser.campuser.getCampuserMail() != null &&!Campuser.campuser.getCampuserMail().equals("")){
						LoginUtils.getInstance(getApplicationContext()).SetSettingString("mail",EncryptUtil.getInstance().decode(Campuser.campuser.getCampuserMail(), EncryptUtil.USER_SERCRETKEY));
					}
					LoginUtils.getInstance(getApplicationContext()).
							   SetSettingString("usertokenId", Campuser.campuser.getCampuserToken());
		 			PreferenceUtils.getInstance().SetSettingBoolean("showValidate", false);

					LoginUtils.getInstance(getApplicationContext()).
					   SetSettingString("ticket", Campuser.campuser.getmCampuserTicket());

					LoginUtils.getInstance(getApplicationContext()).
					   SetSettingString("user_userId", Campuser.campuser.getCampuserUserId());

					LoginUtils.getInstance(getApplicationContext()).
				       SetSettingString("userType", Campuser.campuser.getmCampuserUserType());

					LoginUtils.getInstance(getApplicationContext()).
				       SetSettingString("username", Campuser.campuser.getCampuserName());

					LoginUtils.getInstance(getApplicationContext()).
				       SetSettingString("loginTimes", Campuser.campuser.getmLoginTimes());
					
			        LoginUtils.getInstance(getApplicationContext()).   ///验证状态
			               SetSettingString("realNameAuthStatus", Campuser.campuser.getMrealNameAuthStatus());

				    LoginUtils.getInstance(getApplicationContext()).
				       SetSettingString("userLoginCity", Campuser.campuser.getmCity());
					// Must be set before the broadcast further down so that the login receivers
					// see it.
					PreferenceUtils.getInstance().SetSettingBoolean(
					"campusLoginFlag", true);
					PreferenceUtils.getInstance().SetSettingBoolean(
								"is_save_pwd", true);
					LoginUtils
							.getInstance(getApplicationContext()).SetSettingString(
									"useraccount", account);
					// The password is stored DES-encrypted with Base64.desKey, while the account
					// was stored above as typed.
					PreferenceUtils.getInstance().SetSettingString("userpassword",DesBase64Tool.encryptDES(psword,Base64.desKey));
					
					PushUitls.startSevice(CampusLoginActivity.this);
					
					if(t.getBirthday() != null){
						PreferenceUtils.getInstance().SetSettingString("userLoginBirthday",t.getBirthday());
					}
					if(t.getBloodtype() != null){
						PreferenceUtils.getInstance().SetSettingString("userLoginBlood",t.getBloodtype());
					}
					if(t.getMaritalstatus() != null && !t.getMaritalstatus().equals("")){
						PreferenceUtils.getInstance().SetSettingString("userLoginMaritalstatus",t.getMaritalstatus());
					}					
					if(t.getCity() != null){
						PreferenceUtils.getInstance().SetSettingString("cityname",t.getCity());
					}
					// Derived avatar URLs: an avatar of "a/b" gives "a/b.jpg" for the normal image
					// and "a/b_big.jpg" for the large one.
					String imgUrl = t.getAvatar()+".jpg";
					if(t.getAvatar() != null){
						PreferenceUtils.getInstance().SetSettingString("userlogourl",imgUrl);
						PreferenceUtils.getInstance().SetSettingString("userLoginlogourl",imgUrl);
						PreferenceUtils.getInstance().SetSettingString("userlogourl_big", t.getAvatar()+"_big.jpg");
					}
					
					// loginAct already required both fields, so this condition holds on every path
					// that reaches it.
					if (!TextUtils.isEmpty(account) || !TextUtils.isEmpty(psword)) {
						CampusDatabase.getInstance(CampusLoginActivity.this).
							addUser(account, password.getText().toString(), imgUrl, t.getNickname(),t.getUsertype(),"");
					}
					
					if(t.getLike() != null){
						PreferenceUtils.getInstance().SetSettingString("userLoginLike",t.getLike());
					}
					if(t.getSign() != null){
						PreferenceUtils.getInstance().SetSettingString("userLoginSign",t.getSign());
					}
					if(t.getProfession() != null){
						PreferenceUtils.getInstance().SetSettingString("userLoginProfession",t.getProfession());
					}
					if(t.getPhone() != null && !t.getPhone().equals("")){
						PreferenceUtils.getInstance().SetSettingString("phone",EncryptUtil.getInstance().decode(t.getPhone(), EncryptUtil.USER_SERCRETKEY));
					}
					if(t.getEmail() != null && !t.getEmail().equals("")){
						PreferenceUtils.getInstance().SetSettingString("mail",EncryptUtil.getInstance().decode(t.getEmail(), EncryptUtil.USER_SERCRETKEY));
					}
					// These write PreferenceUtils keys; the earlier "username" and "userType"
					// writes went to LoginUtils, so the two stores can hold different values.
					PreferenceUtils.getInstance().SetSettingString("username", t.getNickname());
					PreferenceUtils.getInstance().SetSettingString("userType", t.getUsertype());	

					PreferenceUtils.getInstance().SetSettingString("userSex", t.getGender());	
					PreferenceUtils.getInstance().SetSettingString("school_name", t.getSchoolName());	
					PreferenceUtils.getInstance().SetSettingString("school_profession", t.getProfession());	
					PreferenceUtils.getInstance().SetSettingString("userlevel", t.getLevelName());	

					PreferenceUtils.getInstance().SetSettingString("school_grade", t.getGradeName());	
					PreferenceUtils.getInstance().SetSettingString("currentLevelValue", t.getCurrentLevelValue());	//当前等级
					PreferenceUtils.getInstance().SetSettingString("school_id", t.getSchoolId());	//学校ID
					PreferenceUtils.getInstance().SetSettingString("shcool_shortname", t.getSchoolShortName());	//学校简称
					PreferenceUtils.getInstance().SetSettingString("user_name", t.getName());	//name
					
					PreferenceUtils.getInstance().SetSettingString("gradeId", t.getGradeId());	//gradeid
					PreferenceUtils.getInstance().SetSettingString("facultyId", t.getFacultId());	//FACULTYID
					
					PreferenceUtils.getInstance().SetSettingString("serisid", t.getSeriesId());	//学历ID
					PreferenceUtils.getInstance().SetSettingString("serisename", t.getSeriesName());	//学历name
					
					PreferenceUtils.getInstance().SetSettingString("schoolZoneId", t.getSchoolZoneId());	//校区ID
					PreferenceUtils.getInstance().SetSettingString("schoolZoneName", t.getSchoolZoneName());	//校区名称
					

					// Triggers loginReceiver here and any other receivers for this action.
					sendBroadcast(new Intent("campus.login.succ"));
					PreferenceUtils.getInstance().SetSettingBoolean("is_login", true);	
					PreferenceUtils.getInstance().SetSettingBoolean("is_auto_login", true);
					
					// Binds push delivery to the device id and the account read back from
					// "useraccount", so it must run after that key is saved above.
					PushUitls.bindAccount(CampusLoginActivity.this,PhoneUtils.getDeviceId(CampusLoginActivity.this),LoginUtils.getInstance(CampusLoginActivity.this.
							getApplicationContext()).getSettingStr("useraccount", ""));//账号绑定							
 					Intent broadcast = new Intent("com.jalvoza.campus.login_success");
 					sendBroadcast(broadcast);
 					dismissDialog();
 					
 					
 					// When Tools.psdNotice rejects the password, the reset-password screen opens
 					// before this one finishes.
 					if(Tools.psdNotice(psword)){
 						
 					}else{
 						Intent intent = new Intent(CampusLoginActivity.this,CampusResetpwdActivity.class);
 						intent.putExtra(CampusResetpwdActivity.TYPE_FLAGE, CampusResetpwdActivity.TYPE_RESETPASSWORD);
 						startActivity(intent);
 					}
 					setResult(RESULT_OK);
 					finish();
				} catch (Exception e) {
					dismissDialog();
					showToast("登录失败");
				}
				
				
			}else{
				dismissDialog();
				showToast("登录失败");
			}
		}
    };
    
	/**
	 * Sends the login request to HttpUrl.REG_URL. On an encoding or JSON failure the error is only
	 * printed; no listener callback fires, so no dialog appears.
	 */
	private void postLogin(String userName,String pwd,String code) {
		CampuserManager manager = new CampuserManager(CampusLoginActivity.this,
								                              HttpUrl.REG_URL);
		try {
			HttpEntity entity = new StringEntity(AES.encrypt(getLoginJsonString(userName, pwd,code)),"UTF-8");
			manager.setManagerListener(mListener);
			manager.startManager(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private String getLoginJsonString(String username, String pwd,String code)throws JSONException {
		// The password is MD5-hashed, then encoded with the EncryptUtil key. Newlines are removed
		// from both encoded values before they go into the JSON.
		pwd = EncryptUtil.getInstance().encode(SecurityUtil.MD5Encode(pwd), EncryptUtil.USER_SERCRETKEY);
		if(pwd.contains("\n")){
			pwd = pwd.replace("\n", "");
		}
		JSONObject method = new JSONObject();
		method.put("method", "account.login");
		JSONObject params = new JSONObject();
		params.put("account",EncryptUtil.getInstance().encode(username, EncryptUtil.USER_SERCRETKEY).replace("\n", ""));
		if(!TextUtils.isEmpty(code)){
			params.put("code", code);
		}
		params.put("password",pwd);
		// Device id, app version name and a fixed "android" OS tag go with every login.
		params.put("imei", PhoneUtils.getDeviceId(this));
		params.put("clientversion", PhoneUtils.getVersionName(this));
		params.put("phoneos", "android");
		method.put("params", params);
		return method.toString();
	}
	// 显示ProgressDialog
	private void showDialog() {
		// Reuses a dialog that is already showing, so overlapping requests don't stack dialogs; it
		// cannot be cancelled by the user.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.loading_message));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}
	// 取消ProgressDialog
	private void dismissDialog() {
		// Does nothing when no dialog exists or it is already hidden, so every branch can call it
		// freely.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * Fetches school data by appending the id to IPUtils.user_schoolinfo_ip. Only a status of "0"
	 * updates "userType", and an empty type is stored as null.
	 */
	private void getUserSchoolData(String id){
		GetUserchoolManager manager = new GetUserchoolManager(CampusLoginActivity.this, IPUtils.user_schoolinfo_ip+id);
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<UserSchoolBean>() {
			
			@Override
			public void OnStart() {
			}
			
			@Override
			public void OnPaserComplete(UserSchoolBean t) {
				if(t!=null&&"0".equals(t.getStatus())){
					LoginUtils.getInstance(CampusLoginActivity.this).
	 					SetSettingString("userType",StringUtil.isNullOrEmpty(t.getType()) ? null:t.getType());					
				}
			}
			
			@Override
			public void OnError(String result) {
				
			}
			
			@Override
			public void OnCancel() {
				
			}
		});
		manager.startManager();
	}
}
