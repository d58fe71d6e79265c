/*
 * Turns a response string into a MyltysignBean for the AbstractWebLoadManager base class. Status
 * fields come from the top-level object and the four counters from the nested result object.
 */
package com.jalvoza.campus.activity.userinfo.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.userinfo.bean.MyltysignBean;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class MyltysignManager extends AbstractWebLoadManager<MyltysignBean> {

	public MyltysignManager(Context context, String lodingUrl) {
		super(context, lodingUrl);
	}

	@Override
	protected MyltysignBean paserJSON(String backStr) {
		MyltysignBean model = new MyltysignBean();
		// Blank, null or "null" input returns an empty bean, never null.
		if (backStr == null || backStr.equals("")
				|| backStr.equalsIgnoreCase("null")) {
			return model;
		}
		JSONObject json = DataUtils.stringToJsonObject(backStr);
		if (json != null) {
			// errorMsg is read from the top level here, so it is set even when result is missing.
			model.setErrorMsg(json.optString("errorMsg"));
			model.setReturnCode(json.optString("returnCode"));
			model.setServiceName(json.optString("serviceName"));
			JSONObject result = json.optJSONObject("result");
			// Without a result object the four counters keep their int default of 0.
			if (result != null) {
				model.setLtyHitCnt(result.optInt("ltyHitCnt"));
				model.setLtyLeftCnt(result.optInt("ltyLeftCnt"));
				model.setSigninCardCnt(result.optInt("signinCardCnt"));
				model.setSigninCardLeftCnt(result
						.optInt("signinCardLeftCnt"));
			}
		}
		return model;
	}
}
