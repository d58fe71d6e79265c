/*
 * Turns a response string into a MyJoinBean for the AbstractWebLoadManager base class, which
 * supplies the context and URL. Return code and service name come from the top-level object;
 * errorMsg and the counters come from the nested result object.
 */
package com.jalvoza.campus.activity.userinfo.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.userinfo.bean.MyJoinBean;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class MyltyjoinManager extends AbstractWebLoadManager<MyJoinBean> {

	public MyltyjoinManager(Context context, String lodingUrl) {
		super(context, lodingUrl);
	}

	@Override
	protected MyJoinBean paserJSON(String backStr) {
		MyJoinBean model = new MyJoinBean();
		// Empty, null or the literal text "null" yields a blank bean rather than null, so callers
		// never need a null check.
		if (backStr == null || backStr.equals("")
				|| backStr.equalsIgnoreCase("null")) {
			return model;
		}
		JSONObject json = DataUtils.stringToJsonObject(backStr);
		if (json != null) {
			model.setReturnCode(json.optString("returnCode"));
			model.setServiceName(json.optString("serviceName"));
			// errorMsg is read from inside result here, so a response that has no result object
			// leaves it unset.
			JSONObject result = json.optJSONObject("result");
			if (result != null) {
				model.setErrorMsg(result.optString("errorMsg"));
				model.setLtyHitCnt(result.optInt("ltyHitCnt"));
				model.setLtyLeftCnt(result.optInt("ltyLeftCnt"));
				model.setLtyHitFlag(result.optInt("ltyHitFlag"));
				model.setLtyJoinDetail(result.optString("ltyJoinDetail"));
			}
		}
		return model;
	}
}
