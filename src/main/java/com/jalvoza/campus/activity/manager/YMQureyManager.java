/*
 * Parses a reply into a YMQureyBean: the common errorMsg, returnCode and serviceName header, then
 * ten flag and tip strings read from the nested "result" object. Missing keys become empty strings
 * through optString, and a reply that cannot be turned into JSON gives null.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.YMQureyBean;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class YMQureyManager extends AbstractWebLoadManager<YMQureyBean> {
	public YMQureyManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected YMQureyBean paserJSON(String json) {
		JSONObject jsonobject = DataUtils.stringToJsonObject(json);
		YMQureyBean result = null;
		System.out.println("奖品兑换返回=" + json);
		if (null != jsonobject) {

			result = new YMQureyBean();
			result.errorMsg = jsonobject.optString("errorMsg");
			result.returnCode = jsonobject.optString("returnCode");
			result.serviceName = jsonobject.optString("serviceName");
			JSONObject json_body = jsonobject.optJSONObject("result");
			// Without a "result" object, the ten fields below keep whatever defaults the bean
			// declares.
			if (null != json_body) {
				// The has* flags are kept as raw strings and are not turned into booleans here.
				result.hasNzj = json_body.optString("hasNzj");
				result.hasQqj = json_body.optString("hasQqj");
				result.nzjTip = json_body.optString("nzjTip");
				result.nzjTipGet = json_body.optString("nzjTipGet");
				result.qqjTip = json_body.optString("qqjTip");
				result.qqjTipGet = json_body.optString("qqjTipGet");
				result.hasAct = json_body.optString("hasAct");
				result.actPrizeTip = json_body.optString("actPrizeTip");
				result.actPrizeTipGet = json_body.optString("actPrizeTipGet");
				result.actLink = json_body.optString("actLink");
			}
		}
		return result;
	}

}
