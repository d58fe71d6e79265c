/*
 * Reads a prize claim reply into a YMPrizeExchBean that holds only returnCode and errorMsg,
 * printing the raw input to standard output first; a null from DataUtils.stringToJsonObject gives
 * a null bean.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.YMPrizeExchBean;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class YMPrizeExchManager extends AbstractWebLoadManager<YMPrizeExchBean> {

	public YMPrizeExchManager(Context context, String provider) {
		super(context, provider);
	}

	@Override
	protected YMPrizeExchBean paserJSON(String json) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		System.out.println("领取奖品="+json);
		YMPrizeExchBean bean = null;
		if (jsonObject != null) {
			bean = new YMPrizeExchBean();
			// Missing keys become "" through optString, so an empty returnCode means the reply had
			// none.
			bean.returnCode = jsonObject.optString("returnCode");
			bean.errorMsg = jsonObject.optString("errorMsg");

		}

		return bean;
	}

}
