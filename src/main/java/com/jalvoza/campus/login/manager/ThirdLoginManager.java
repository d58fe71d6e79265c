/*
 * Parses a plain, unencrypted third-party login response into a ThirdLoginBean. paserJSON reads
 * message and retCode from the top level and builds a nested Campuser through parseResult only
 * when "result" converts to an object. As in the ordinary login parser, the returned usertype is
 * written to LoginUtils settings under "userType", which needs the Context kept by the
 * constructor.
 */
package com.jalvoza.campus.login.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.ThirdLoginBean;
import com.jalvoza.campus.login.loginbean.Campuser;
import com.jalvoza.campus.utils.LoginUtils;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆业务
 */
public class ThirdLoginManager extends AbstractWebLoadManager<ThirdLoginBean>{
	/**
	 * Kept only so parseResult can reach LoginUtils settings.
	 */
	Context context;
	
	public ThirdLoginManager(Context context, String url) {
		super(context, url);
		this.context = context;
	}

	@Override
	protected ThirdLoginBean paserJSON(String jsonData) {
		//解析用户登录
		if(jsonData == null || "".equals(jsonData) || "null".equalsIgnoreCase(jsonData) || "{}".equalsIgnoreCase(jsonData)){
			return null;
		}
		JSONObject object = null;
		ThirdLoginBean tBean = new ThirdLoginBean();
		try {
			object = new JSONObject(jsonData);
			// This conversion only decides whether a Campuser is built; parseResult reads "result"
			// again from the outer object.
			JSONObject resultObject = DataUtils.stringToJsonObject(object.optString("result"));
			tBean.setMessage(object.optString("message"));
			tBean.setRetCode(object.optString("retCode"));
			if (resultObject!=null) {
				tBean.setResult(parseResult(object));
			}
		} catch (JSONException e) {
			// If the outer body is not valid JSON, object is still null at this point and the
			// method returns null.
			e.printStackTrace();
		}
		
		// A bean is returned whenever the outer body parsed, even if "result" was absent; in that
		// case only message and retCode are set.
		return object==null ? null : tBean;
	}
	
	
	private Campuser parseResult(JSONObject object){
		Campuser info = new Campuser();
		info.setCampuserRet(StringUtil.optString(object, "retCode"));
		// Here "result" has to be a JSON object; a string holding JSON would leave content null.
		// Unlike the ordinary login parser, errorNumber and password are not read.
		JSONObject content = object.optJSONObject("result");
		if(content != null) {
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
			// This replaces the email value set earlier, so the field ends up holding usertype.
			info.setmCampuserUserType(StringUtil.optString(content, "usertype"));
			// Overwrites the stored "userType" on every parse that has a result object.
			LoginUtils.getInstance(context).SetSettingString("userType", StringUtil.optString(content, "usertype"));
		}
		return info;
	}
}
