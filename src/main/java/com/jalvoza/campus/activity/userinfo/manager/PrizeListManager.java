/*
 * Turns a response string into a list of PrizeBean for the AbstractWebLoadManager base class. It
 * walks result.list and copies eight string fields from each element, keeping array order. Missing
 * input or structure at any level yields an empty list rather than null.
 */
package com.jalvoza.campus.activity.userinfo.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.userinfo.bean.PrizeBean;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrizeListManager extends AbstractWebLoadManager<List<PrizeBean>> {

	public PrizeListManager(Context context, String lodingUrl) {
		super(context, lodingUrl);
	}

	@Override
	protected List<PrizeBean> paserJSON(String backStr) {
		// Returned from every exit, so the caller can iterate it without a null check.
		List<PrizeBean> list = new ArrayList<PrizeBean>();
		if (backStr == null || backStr.equals("")
				|| backStr.equalsIgnoreCase("null")) {
			return list;
		}
		JSONObject json = DataUtils.stringToJsonObject(backStr);
		if (json != null) {
			
			JSONObject result = json.optJSONObject("result");
			if (result != null) {
				JSONArray jsonArray = result.optJSONArray("list");
				// A missing or zero-length list short-circuits before the loop.
				if (jsonArray == null || jsonArray.length() == 0) {
					return list;
				}
				// One PrizeBean per array element, in the server's order.
				for (int i = 0; i < jsonArray.length(); i++) {
					PrizeBean model = new PrizeBean();
					JSONObject object = jsonArray.optJSONObject(i);
					// Every field uses optString, so absent keys become empty strings, not null.
					model.setExpireDt(object.optString("expireDt"));
					model.setPrizeDesc(object.optString("prizeDesc"));
					model.setPrizeHitRate(object.optString("prizeHitRate"));
					model.setPrizeId(object.optString("prizeId"));
					model.setPrizeLeftNum(object.optString("prizeLeftNum"));
					model.setPrizeName(object.optString("prizeName"));
					model.setPrizeTotalNum(object.optString("prizeTotalNum"));
					model.setPrizeUrl(object.optString("prizeUrl"));
					list.add(model);
				}
			}
		}
		return list;
	}
}
