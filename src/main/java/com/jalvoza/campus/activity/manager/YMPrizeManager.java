/*
 * Parses the JSON reply of a coupon-list request into a YMPrizeBean. The bean holds the common
 * errorMsg, returnCode and serviceName header, and, under "result", a totalResults count and a
 * list of YMPrizeReuslt entries. The web-load base class gets the context and URL through the
 * constructor, and this class supplies only the parse step.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.YMPrizeBean;
import com.jalvoza.campus.activity.bean.YMPrizeReuslt;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YMPrizeManager extends AbstractWebLoadManager<YMPrizeBean> {
	public YMPrizeManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected YMPrizeBean paserJSON(String json) {
		// A null object here means the reply could not be turned into JSON, and the method then
		// returns null. GetPrizeActivity treats that null as a failed fetch.
		JSONObject jsonobject = DataUtils.stringToJsonObject(json);
		YMPrizeBean result = null;
		System.out.println("兑换券列表=" + json);
		if (null != jsonobject) {

			result = new YMPrizeBean();
			// optString gives an empty string for a missing key, so these header fields are
			// non-null once a bean exists.
			result.errorMsg = jsonobject.optString("errorMsg");
			result.returnCode = jsonobject.optString("returnCode");
			result.serviceName = jsonobject.optString("serviceName");
			JSONObject json_body = jsonobject.optJSONObject("result");
			if (null != json_body) {
				result.totalResults = json_body.optString("totalResults");

				JSONArray array = json_body.optJSONArray("list");
				// list stays unset when "result" or "list" is missing or the array is empty, which
				// is why GetPrizeActivity checks it for null.
				if (null != array && array.length() > 0) {
					List<YMPrizeReuslt> list = new ArrayList<YMPrizeReuslt>();
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject object = array.optJSONObject(i);
						// Array elements that are not objects are skipped, so the list can be
						// shorter than the array. For example, an array of three holding one
						// number yields two prizes.
						if (object != null) {
							YMPrizeReuslt prize = new YMPrizeReuslt();
							prize.couponDesc = object.optString("couponDesc");
							prize.couponDt = object.optString("couponDt");
							prize.couponId = object.optString("couponId");
							prize.couponMainTitle = object.optString("couponMainTitle");
							prize.couponName = object.optString("couponName");
							prize.couponSubTitle = object.optString("couponSubTitle");
							prize.couponUrl = object.optString("couponUrl");
							prize.exchDt = object.optString("exchDt");
							prize.exchExpireTip = object.optString("exchExpireTip");
							prize.exchId = object.optString("exchId");
							prize.isExch = object.optString("isExch");
							prize.isExpire = object.optString("isExpire");
							prize.isSend = object.optString("isSend");
							prize.mktId = object.optString("mktId");
							prize.prizeDesc = object.optString("prizeDesc");
							prize.prizeId = object.optString("prizeId");
							prize.prizeName = object.optString("prizeName");
							prize.prizeUrl = object.optString("prizeUrl");
							prize.sendDt = object.optString("sendDt");
							prize.sendReason = object.optString("sendReason");
							prize.userId = object.optString("userId");
							list.add(prize);
						}

					}
					result.list = list;
				}

			}
		}
		return result;
	}

}
