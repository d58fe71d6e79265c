/*
 * Builds a YMPrizeDetailBean from a prize list reply: errorMsg, returnCode and serviceName come
 * from the top level, and totalResults and a list of YMPrizeDetailResult entries come from the
 * nested "result" object. The raw input is printed to standard output first, and a null from
 * DataUtils.stringToJsonObject gives a null bean.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.YMPrizeDetailBean;
import com.jalvoza.campus.activity.bean.YMPrizeDetailResult;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YMPrizeDetailManager extends AbstractWebLoadManager<YMPrizeDetailBean> {

	public YMPrizeDetailManager(Context context, String provider) {
		super(context, provider);
	}

	@Override
	protected YMPrizeDetailBean paserJSON(String json) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		System.out.println("奖品列表="+json);
		YMPrizeDetailBean bean = null;
		if (jsonObject != null) {
			bean = new YMPrizeDetailBean();
			bean.errorMsg = jsonObject.optString("errorMsg");
			bean.returnCode = jsonObject.optString("returnCode");
			bean.serviceName = jsonObject.optString("serviceName");
			JSONObject jsresult = jsonObject.optJSONObject("result");
			// A missing "result" still returns a bean with its three top-level strings filled and
			// totalResults and list unset.
			if (jsresult != null) {
				bean.totalResults = jsresult.optString("totalResults");
				JSONArray array = jsresult.optJSONArray("list");

				if (array != null && array.length() > 0) {
					List<YMPrizeDetailResult> lists = new ArrayList<YMPrizeDetailResult>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsontemp = array.optJSONObject(i);
						// Non-object entries are skipped, so the list can be shorter than the
						// array; every field, including counts and rates like prizeLeftNum and
						// prizeHitRate, is kept as a string.
						if (jsontemp != null) {
							YMPrizeDetailResult result = new YMPrizeDetailResult();
							result.expireDt = jsontemp.optString("expireDt");
							result.prizeDesc = jsontemp.optString("prizeDesc");
							result.prizeHitRate = jsontemp.optString("prizeHitRate");
							result.prizeId = jsontemp.optString("prizeId");
							result.prizeLeftNum = jsontemp.optString("prizeLeftNum");
							result.prizeName = jsontemp.optString("prizeName");
							result.prizeStatus = jsontemp.optString("prizeStatus");
							result.prizeTotalNum = jsontemp.optString("prizeTotalNum");
							result.prizeUrl = jsontemp.optString("prizeUrl");
							lists.add(result);
						}
					}

					 bean.list=lists;
				}
			}

		}

		return bean;

	}

}
