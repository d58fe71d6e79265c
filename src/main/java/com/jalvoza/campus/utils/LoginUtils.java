/*
 * Runs the automatic login sequence and keeps the resulting account data on the device. autoLogin
 * reads the saved phone and password, and postLogin sends an AES-encrypted account.login request.
 * On a success code, mListener stores the user in the static Campuser.campuser and calls
 * getUserInfo. The people.getUserInfo reply reaches mInfoListener, which copies the profile into
 * preferences, starts and binds the push service and broadcasts the login. The same singleton also
 * reads and writes AES-encrypted strings in the base_config preferences and launches the login and
 * web view screens by intent action.
 */
package com.jalvoza.campus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.utils.des.Base64;
import com.cmcc.campus.plus.core.utils.des.DesBase64Tool;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.login.aam.EncryptUtil;
import com.jalvoza.campus.login.aam.SecurityUtil;
import com.jalvoza.campus.login.loginbean.CampusUserInfo;
import com.jalvoza.campus.login.loginbean.Campuser;
import com.jalvoza.campus.login.loginbean.CampuserUserInfoManager;
import com.jalvoza.campus.login.manager.CampuserManager;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import org.androidpn.client.manager.PushUitls;

/**
 * A single process-wide instance, created on the first getInstance call, holds the Context used
 * for preferences, network callbacks and activity launches.
 */
public class LoginUtils {

	/**
	 * Name of the preferences file opened inside the package below; getSettingStr,
	 * SetSettingString and isUserLogin all use it.
	 */
	private static final String PREFERENCES_NAME = "base_config";
	/**
	 * Package whose context getPreferences opens to reach base_config.
	 */
	private static final String PACKAGE_NAME = "com.jalvoza.campus";
	private static LoginUtils sInstance;

	/**
	 * Context given to the first getInstance call; later calls never replace it.
	 */
	private Context context;

	//登录配置
	public static final String USER_TOKENID  = "usertokenId";
	/**
	 * Preference keys. Values written through SetSettingString go AES-encrypted into base_config,
	 * while PreferenceUtils keeps its own values under some of the same names, such as phone and
	 * school_id.
	 */
	public static final String USER_MAIL  = "mail";
	public static final String USER_PHONE = "phone";
	public static final String USER_ACCOUNT= "useraccount";
	public static final String USER_TICKET = "user_ticket";
	public static final String USER_USERID = "user_userId";
	public static final String USER_USERNAME = "username";
	public static final String USER_NICKNAME = "user_nickname";
	public static final String USER_SCHOOL_TYPE = "userType";
	public static final String USER_LOGINTIMES = "loginTimes";
	public static final String USER_SCHOOL_ShORTNAME = "shcool_shortname";
	public static final String USER_SCHOOL_NAME = "school_name";
	public static final String USER_SCHOOL_PROFESSION = "school_profession";
	public static final String USER_SCHOOL_ID = "school_id";
	public static final String XX_USERID = "xx_userId";
	public static final String USER_SCHOOL_GRADE = "school_grade";
	public static final String USER_NAME = "user_name";
	public static final String GRADEID = "gradeId";
	public static final String FACULTYID = "facultyId";
	public static final String SERIESID = "serisid";
	public static final String SeriesName = "serisename";
	public static final String schoolZoneId = "schoolZoneId";
	public static final String schoolZoneName = "schoolZoneName";
	/**
	 * 用户登录成功后，更新用户图标
	 */
	public static final String USER_UPDAT_LOG="com.jalvoza.campus.user.logo";

    /**
     * Action strings for broadcasts and screen launches; a receiver or activity must declare the
     * same text to match.
     */
    public static final String CAPUS_LOGOUT_SUCCESS = "com.jalvoza.campus.action.LOGOUT_SUCCESS";
    public static final String CAPUS_LOGIN_CLOSE = "com.jalvoza.action.LOGIN_CLOSE";
	/**
	 * 用户登录成功后广播
	 */
	public static final String LOGIN_SUCCESS_BROADCAST = "com.jalvoza.campus.login_success";
	//页面跳转时的action值
	private static final String LOGIN_ACTION = "com.jalvoza.campus.login.action";
	/**
	 * Implicit intent action shared by both toWebview overloads.
	 */
	private static final String WEBVIEW_ACTION = "com.jalvoza.campus.webview.action";
	//二维码扫描跳转action值
	public static final String SCANQR_ACTION = "com.jalvoza.campus.scanqr.action";
	//二维码扫描结果的键
	public static final String SCANQR_ACTION_RESULT = "result";

	//自动登录消息
	public static final String AUTO_LOGIN_ACTION="com.jalvoza.campus.autologin.action";

	//定义首页返回的事件
	public static final String TAB_BACK_ACTION = "com.jalvoza.campus.homeback.action";
	
	/**
	 * Login flag key, written to PreferenceUtils by mInfoListener and read from base_config by
	 * isUserLogin.
	 */
	public static final String isLogin = "is_login";
	public static final String HOME_SCHOOL_ID = "home_school_id";
	public static final String HOME_SCHOOL_NAME = "home_school_name";
	/**
	 * First stage of login, handling the account.login reply. Only a non-null result whose ret
	 * code ErrorCodeDefinition accepts moves on; start, error and cancel do nothing, so no state
	 * changes on those paths.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<Campuser> mListener = new
			AbstractWebLoadManager.OnWebLoadListener<Campuser>() {
				@Override
				public void OnStart() {

				}
				
				@Override
				public void OnError(String e) {
				}

				@Override
				public void OnCancel() {

				}

				@Override
				public void OnPaserComplete(Campuser result) {
					//做最终登陆
					if(result != null){
						String ret = result.getCampuserRet();
						if (ErrorCodeDefinition.isSuccess(ret)){
							// Must be set before getUserInfo, because mInfoListener reads phone,
							// mail, token and ticket from this static object when the second reply
							// arrives.
							Campuser.campuser = result;
							getUserInfo(result);
						}
					}
				}
			};

	/**
	 * Second stage, handling the people.getUserInfo reply and persisting the session and profile.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo> mInfoListener = new
			AbstractWebLoadManager.OnWebLoadListener<CampusUserInfo>() {
				@Override
				public void OnStart() {
					// Clears the login avatar URL when the request starts, so it stays empty if
					// the reply carries no avatar.
					PreferenceUtils.getInstance().SetSettingString("userLoginlogourl", "");
				}

				@Override
				public void OnError(String e) {

				}

				@Override
				public void OnCancel() {

				}

				@Override
				public void OnPaserComplete(CampusUserInfo result) {
					// Only the exact return code "000000" counts as success; any other code or a
					// null result sets the login flag false.
					if(result!=null&&result.getRetCode()!=null&&result.getRetCode().equals("000000")){
						CampusApplication.isFinishLogin=false;
						try{
							//保存用户信息
							if (Campuser.campuser.getCampuserPhone()!=null&&!Campuser.campuser.getCampuserPhone().equals("")){
								// Phone and mail are decoded with EncryptUtil and saved only when
								// non-empty, so an empty value keeps any earlier saved one.
								LoginUtils.getInstance(context).SetSettingString(LoginUtils.USER_PHONE, EncryptUtil.getInstance().decode(Campuser.campuser.getCampuserPhone(),EncryptUtil.USER_SERCRETKEY));
							}
							if (Campuser.campuser.getCampuserMail()!=null&&!Campuser.campuser.getCampuserMail().equals("")){
								LoginUtils.getInstance(context.getApplicationContext()).SetSettingString(LoginUtils.USER_MAIL, EncryptUtil.getInstance().decode(Campuser.campuser.getCampuserMail(),EncryptUtil.USER_SERCRETKEY));
							}
							// Session values from the first stage go into base_config through
							// SetSettingString, which AES-encrypts each one.
							LoginUtils.getInstance(context.getApplicationContext()).SetSettingString(LoginUtils.USER_TOKENID, Campuser.campuser.getCampuserToken());
							PreferenceUtils.getInstance().SetSettingBoolean("showValidate", false);
							LoginUtils.getInstance(context.getApplicationContext()).SetSettingString("ticket", Campuser.campuser.getmCampuserTicket());
							LoginUtils.getInstance(context.getApplicationContext()).SetSettingString(LoginUtils.USER_USERID, Campuser.campuser.getCampuserUserId());
							LoginUtils.getInstance(context.getApplicationContext()).SetSettingString(LoginUtils.USER_SCHOOL_TYPE, Campuser.campuser.getmCampuserUserType());
							LoginUtils.getInstance(context.getApplicationContext()).SetSettingString(LoginUtils.USER_USERNAME, Campuser.campuser.getCampuserName());
							LoginUtils.getInstance(context.getApplicationContext()).SetSettingString(LoginUtils.USER_LOGINTIMES, Campuser.campuser.getmLoginTimes());
							LoginUtils.getInstance(context.getApplicationContext()).SetSettingString("realNameAuthStatus", Campuser.campuser.getMrealNameAuthStatus());
							LoginUtils.getInstance(context.getApplicationContext()).SetSettingString("userLoginCity", Campuser.campuser.getmCity());
							// The login and saved-password flags go into PreferenceUtils, not
							// base_config.
							PreferenceUtils.getInstance().SetSettingBoolean("campusLoginFlag", true);
							PreferenceUtils.getInstance().SetSettingBoolean("is_save_pwd", true);

							// The push service starts before the profile is saved; binding the
							// account to the device follows at the end.
							PushUitls.startSevice(context);

							//用户的生日
							if (result.getBirthday()!=null){
								// Optional profile fields are written only when present, so a
								// missing field leaves the previous value in place.
								PreferenceUtils.getInstance().SetSettingString("userLoginBirthday", result.getBirthday());
							}
							//用户的血型
							if (result.getBloodtype()!=null){
								PreferenceUtils.getInstance().SetSettingString("userLoginBlood",result.getBloodtype());
							}
							//用户的感情状态
							if (result.getMaritalstatus()!=null&&!result.getMaritalstatus().equals("")){
								PreferenceUtils.getInstance().SetSettingString("userLoginMaritalstatus",result.getMaritalstatus());
							}
							//用户所在城市
							if (result.getCity()!=null){
								PreferenceUtils.getInstance().SetSettingString("cityname", result.getCity());
							}
							//用户头像

							String imgUrl=result.getAvatar() + ".jpg";
							// Avatar paths are built from one base: base "a/b" gives "a/b.jpg" for
							// the normal and login icons and "a/b_big.jpg" for the large one.
							if (result.getAvatar()!=null){
								PreferenceUtils.getInstance().SetSettingString("userlogourl",imgUrl);
								PreferenceUtils.getInstance().SetSettingString("userLoginlogourl",imgUrl);
								PreferenceUtils.getInstance().SetSettingString("userlogourl_big", result.getAvatar() + "_big.jpg");
							}
							//用户爱好
							if (result.getLike()!=null){
								PreferenceUtils.getInstance().SetSettingString("userLoginLike", result.getLike());
							}
							//用户个性签名
							if (result.getSign()!=null){
								PreferenceUtils.getInstance().SetSettingString("userLoginSign", result.getSign());
							}
							//用户职业
							if (result.getProfession()!=null){
								PreferenceUtils.getInstance().SetSettingString("userLoginProfession", result.getProfession());
							}
							//手机号码
							if (result.getPhone()!=null&&!result.getPhone().equals("")){
								// The profile phone and mail, decoded the same way, are written to
								// PreferenceUtils under the same key names used in base_config
								// above.
								PreferenceUtils.getInstance().SetSettingString(LoginUtils.USER_PHONE, EncryptUtil.getInstance().decode(result.getPhone(),EncryptUtil.USER_SERCRETKEY));
							}
							//用户邮箱
							if (result.getEmail()!=null&&!result.getEmail().equals("")){
								PreferenceUtils.getInstance().SetSettingString(LoginUtils.USER_MAIL, EncryptUtil.getInstance().decode(result.getEmail(),EncryptUtil.USER_SERCRETKEY));
							}
							// These fields are written without a null check, unlike the optional
							// ones above.
							PreferenceUtils.getInstance().SetSettingString("username", result.getNickname());
							PreferenceUtils.getInstance().SetSettingString("userType", result.getUsertype());
							PreferenceUtils.getInstance().SetSettingString("userSex", result.getGender());
							PreferenceUtils.getInstance().SetSettingString("school_name", result.getSchoolName());
							PreferenceUtils.getInstance().SetSettingString("school_profession", result.getProfession());
							PreferenceUtils.getInstance().SetSettingString("userlevel", result.getLevelName());
							PreferenceUtils.getInstance().SetSettingString("school_grade", result.getGradeName());
							PreferenceUtils.getInstance().SetSettingString("currentLevelValue", result.getCurrentLevelValue());
							PreferenceUtils.getInstance().SetSettingString(LoginUtils.USER_SCHOOL_ID, result.getSchoolId());
							PreferenceUtils.getInstance().SetSettingString(LoginUtils.USER_SCHOOL_ShORTNAME,result.
									getSchoolShortName());
							PreferenceUtils.getInstance().SetSettingString(LoginUtils.USER_NAME, result.getName());
							PreferenceUtils.getInstance().SetSettingString(LoginUtils.GRADEID, result.getGradeId());
							PreferenceUtils.getInstance().SetSettingString(LoginUtils.FACULTYID, result.getFacultId());
							PreferenceUtils.getInstance().SetSettingString(LoginUtils.SERIESID, result.getSeriesId());
							PreferenceUtils.getInstance().SetSettingString(LoginUtils.SeriesName, result.getSeriesName());
							PreferenceUtils.getInstance().SetSettingString(LoginUtils.schoolZoneId, result.getSchoolZoneId());
							PreferenceUtils.getInstance().SetSettingString(LoginUtils.schoolZoneName, result.getSchoolZoneName());

							// Announces the finished login with the action "campus.login.succ", a
							// different string from LOGIN_SUCCESS_BROADCAST.
							context.sendBroadcast(new Intent("campus.login.succ"));

							//设置登陆成功
							PreferenceUtils.getInstance().SetSettingBoolean(LoginUtils.isLogin, true);
							PreferenceUtils.getInstance().SetSettingBoolean("is_auto_login", true);
							// Binds the push account to the device id, using USER_ACCOUNT from
							// base_config, which yields "" when it was never saved.
							PushUitls.bindAccount(context, PhoneUtils.getDeviceId(context), LoginUtils.getInstance(context.getApplicationContext()).getSettingStr(LoginUtils.USER_ACCOUNT, ""));

						}catch(Exception e){
						}
					}else{
						PreferenceUtils.getInstance().SetSettingBoolean(LoginUtils.isLogin, false);
					}
				}
			};

	/**
	 * Lazy singleton: the first context passed is kept, and later arguments are ignored.
	 */
	public static LoginUtils getInstance(Context context){
		if(sInstance == null){
			sInstance = new LoginUtils(context);
		}
		return sInstance;
	}

	private LoginUtils(Context context){
		this.context = context;
	}

	/**
	 * Opens base_config in the named package's context again on every call; returns null if that
	 * package cannot be found.
	 */
	private SharedPreferences getPreferences(){
		SharedPreferences sp = null;
		try {
			sp = context.createPackageContext(
					PACKAGE_NAME,
					Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(PREFERENCES_NAME,
							Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return sp;
	}

	/**
	 * Reads is_login from base_config; returns false when the flag is absent or the preferences
	 * could not be opened.
	 */
	public boolean isUserLogin(){
		SharedPreferences sp = getPreferences();
		boolean loggedIn = false;
		if(sp != null){
			loggedIn = sp.getBoolean(isLogin, false);
		}
		return loggedIn;
	}

	/**
	 * Returns def_str when the stored value is empty or equals def_str ignoring case; only other
	 * values are AES-decrypted. Example: with def_str "" and no entry, "" comes back without any
	 * decryption.
	 */
	public String getSettingStr(String key, String def_str) {
		String val = getPreferences().getString(key, def_str);
		if (!TextUtils.isEmpty(val)
				&& !val.equalsIgnoreCase(def_str)) {
			return com.cmcc.campus.plus.core.utils.AES.decrypt(val);
		}
		return def_str;
	}

	/**
	 * AES-encrypts the value and writes it with commit, which blocks until the write finishes.
	 */
	public void SetSettingString(String key, String value) {
		getPreferences().edit().putString(key, com.cmcc.campus.plus.core.utils.AES.encrypt(value)).commit();
	}

	/**
	 * Opens the login screen by implicit action; FLAG_ACTIVITY_NEW_TASK lets it start from a
	 * non-Activity context such as the application.
	 */
	public void toLogin(){
		Intent intent = new Intent();
		intent.setAction(LOGIN_ACTION);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 启动浏览器
	 * @param url
	 */
	public void toWebview(String url, String title){
		Intent intent = new Intent();
		intent.setAction(WEBVIEW_ACTION);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Same as the two-argument form, with an extra hasTitle int passed to the web view screen.
	 */
	public void toWebview(String url, String title, int hasTitle){
		Intent intent = new Intent();
		intent.setAction(WEBVIEW_ACTION);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("hasTitle", hasTitle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Logs in again from saved credentials: the phone key and the DES-encrypted password held by
	 * PreferenceUtils.
	 */
	public void autoLogin(){
		
		String userName = PreferenceUtils.getInstance().getSettingStr(LoginUtils.USER_PHONE, "");
		String userpwd = PreferenceUtils.getInstance().getSettingStr("userpassword","");
		// The password is decrypted only when both values are present; otherwise the raw, possibly
		// empty, values are still posted.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userpwd)) {
			userpwd = DesBase64Tool.decryptDES(userpwd, Base64.desKey);
		}
		
		postLogin(userName, userpwd);
	}
	/**
	 * Builds the account.login body, AES-encrypts the whole JSON text and sends it as a UTF-8
	 * entity to REG_URL; the reply goes to mListener.
	 */
	private void postLogin(String userName, String pwd){
		CampuserManager mManager = new CampuserManager(CampusApplication.getInstance(), 
				HttpUrl.REG_URL);
    	try {
    		HttpEntity entity = new StringEntity(com.cmcc.campus.plus.core.utils.AES.encrypt(getLoginJsonString
					(userName, pwd)), "UTF-8");
    		mManager.setManagerListener(mListener);
        	mManager.startManager(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
	}
	
    /**
     * The password is MD5-hashed, then encoded with EncryptUtil and the user secret key. Newline
     * characters are removed from it and from the encoded account so each is one unbroken string.
     */
    private String getLoginJsonString(String username, String pwd) throws JSONException{
		String encodepwd=EncryptUtil.getInstance().encode(SecurityUtil.MD5Encode(pwd),EncryptUtil.USER_SERCRETKEY);
		if(encodepwd.contains("\n")){
			encodepwd=encodepwd.replace("\n", "");
		}
    	JSONObject jsonObject = new JSONObject();
		jsonObject.put("method", "account.login");
		JSONObject paramsobj = new JSONObject();
		paramsobj.put("account", EncryptUtil.getInstance().encode(username,EncryptUtil.USER_SERCRETKEY).replace("\n", ""));
		paramsobj.put("password", encodepwd);

		// The device id, app version name and the fixed OS name are sent alongside the
		// credentials.
		paramsobj.put("imei", PhoneUtils.getDeviceId(CampusApplication.getInstance()));
		paramsobj.put("clientversion", PhoneUtils.getVersionName(CampusApplication.getInstance()));
		paramsobj.put("phoneos", "android");

		jsonObject.put("params", paramsobj);
		return jsonObject.toString();
	}
    
    
    
    
    /**
     * Starts the second request for the user id taken from the login reply; its result goes to
     * mInfoListener.
     */
    private void getUserInfo(Campuser user){
    	CampuserUserInfoManager mManager = new CampuserUserInfoManager(CampusApplication.getInstance(),
    			HttpUrl.REG_URL);
    	mManager.setManagerListener(mInfoListener);
    	mManager.startManager(getUserInfoRequestEntity(user.getCampuserUserId()));
    }
    

    
    /**
     * Builds the AES-encrypted people.getUserInfo body for one user id; returns null if building
     * or encoding throws.
     */
    private HttpEntity getUserInfoRequestEntity(String userid){
    	JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "people.getUserInfo");
			JSONObject paramsobj = new JSONObject();
			paramsobj.put("userId", userid);
			jsonObject.put("params", paramsobj);
			return new StringEntity(com.cmcc.campus.plus.core.utils.AES.encrypt(jsonObject.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
    }
}
