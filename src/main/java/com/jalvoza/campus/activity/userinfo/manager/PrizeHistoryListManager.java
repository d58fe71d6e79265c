/*
 * Turns a response string into a list of PrizeHistoryBean for the AbstractWebLoadManager base
 * class. It walks result.list and copies nine string fields from each element into a new bean, one
 * bean per element in array order. An empty list comes back whenever the input, the top-level
 * object, result or list is missing.
 */
package com.jalvoza.campus.activity.userinfo.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.userinfo.bean.PrizeHistoryBean;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrizeHistoryListManager extends AbstractWebLoadManager<List<PrizeHistoryBean>> {

	public PrizeHistoryListManager(Context context, String lodingUrl) {
		super(context, lodingUrl);
	}

	@Override
	protected List<PrizeHistoryBean> paserJSON(String backStr) {
		// Returned on every path, so callers always get a non-null list, possibly empty.
		List<PrizeHistoryBean> list = new ArrayList<PrizeHistoryBean>();
		if (backStr == null || backStr.equals("")
				|| backStr.equalsIgnoreCase("null")) {
			return list;
		}
		JSONObject json = DataUtils.stringToJsonObject(backStr);
		if (json != null) {
			
			JSONObject result = json.optJSONObject("result");
			if (result != null) {
				JSONArray jsonArray = result.optJSONArray("list");
				// Early return for a missing or empty array; the list is still empty at this
				// point.
				if (jsonArray == null || jsonArray.length() == 0) {
					return list;
				}
				// Each index produces exactly one bean, so the output size equals the array
				// length: three elements give three beans.
				for (int i = 0; i < jsonArray.length(); i++) {
					PrizeHistoryBean model = new PrizeHistoryBean();
					JSONObject object = jsonArray.optJSONObject(i);
					// optString gives "" for a missing key, so isHit and the other fields are
					// never null.
					model.setIsHit(object.optString("isHit"));
					model.setLtyDt(object.optString("ltyDt"));
					model.setPrizeDesc(object.optString("prizeDesc"));
					model.setPrizeId(object.optString("prizeId"));
					model.setPrizeName(object.optString("prizeName"));
					model.setPrizeUrl(object.optString("prizeUrl"));
					model.setUserId(object.optString("userId"));
					model.setUsername(object.optString("username"));
					model.setUserTel(object.optString("userTel"));
					list.add(model);
				}
			}
		}
		return list;
	}
}
