/*
 * Turns an encrypted login response into a Campuser. The overridden paserJSON first AES-decrypts
 * the body, paserRet converts the plain text to a JSONObject, and parseResult reads the top-level
 * retCode plus the user fields from a nested "result" JSON text. As a side effect, parsing stores
 * the returned usertype in LoginUtils settings under "userType", which is why the constructor
 * keeps the Context.
 */
package com.jalvoza.campus.login.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.login.loginbean.Campuser;
import com.jalvoza.campus.utils.LoginUtils;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆业务
 */
public class CampuserManager extends AbstractWebLoadManager<Campuser>{
	/**
	 * Kept only so parseResult can reach LoginUtils settings.
	 */
	Context context;
	
	public CampuserManager(Context context, String url) {
		super(context, url);
		this.context = context;
	}

	@Override
	protected Campuser paserJSON(String jsonData) {
		//解析用户登录
		if(TextUtils.isEmpty(jsonData)){
			// A null or empty body yields null, not an empty Campuser, so whoever receives the
			// result must handle null.
			return null;
		}
		// The body is ciphertext, so decryption has to happen before any JSON parsing.
		String aesStr = AES.decrypt(jsonData);
		return paserRet(aesStr);
	}
	
	private Campuser paserRet(String decryptData) {
		JSONObject object = DataUtils.stringToJsonObject(decryptData);
		return parseResult(object);
	}
	
	private Campuser parseResult(JSONObject object){
		Campuser info = new Campuser();
		// retCode is copied before "result" is checked, so a response without user data still
		// reports its code.
		info.setCampuserRet(StringUtil.optString(object, "retCode"));
		
		// "result" is read as a string and parsed a second time into content, because it carries a
		// JSON text.
		String signupJson = StringUtil.optString(object, "result");
		JSONObject content = null;
		try {
			if(TextUtils.isEmpty(signupJson)){
				// This early return means a missing "result" gives a Campuser holding only the ret
				// code.
				return info;
			}
			content = new JSONObject(signupJson);
		} catch (JSONException e) {
			// If "result" is malformed, content stays null and the Campuser is returned with only
			// the ret code.
			e.printStackTrace();
		}
		if(content != null) {
			info.setErrorNumber(content.optInt("errorNumber"));
			info.setCampuserUserId(StringUtil.optString(content, "userId"));
			info.setCampuserToken(StringUtil.optString(content, "tokenId"));
			info.setCampuserName(StringUtil.optString(content, "nickname"));
			info.setmCampuserUserType(StringUtil.optString(content, "email"));
			info.setCampuserPhone(StringUtil.optString(content, "phone"));
			
			info.setmEmpiricalValue(StringUtil.optString(content, "empiricalValue"));
			info.setmCampuserCredit(StringUtil.optString(content, "credit"));
			info.setmCampuserAccount(StringUtil.optString(content, "account"));
			info.setmCampuserTicket(StringUtil.optString(content, "ticket"));
			
			// campuser mail save on email in login, 
			info.setCampuserMail(StringUtil.optString(content, "email"));
			
			info.setmLoginTimes(StringUtil.optString(content, "loginTimes"));
			info.setMrealNameAuthStatus(StringUtil.optString(content, "realNameAuthStatus"));
			info.setmCity(StringUtil.optString(content, "city"));
			// This second call replaces the email value set earlier, so the field ends up holding
			// usertype.
			info.setmCampuserUserType(StringUtil.optString(content, "usertype"));
			info.setPassword(StringUtil.optString(content, "password"));
			// Every parse with user data overwrites the stored "userType", so other code can read
			// it without this Campuser.
			LoginUtils.getInstance(context).SetSettingString("userType", StringUtil.optString(content, "usertype"));
		}
		return info;
	}
}
