/*
 * Decrypts the response with AES and parses the resulting JSON into a SignInLogBean. Message and
 * retCode come from the top level, the totals and attDay from result, and each entry of
 * result.list is cut to the text before its first space and stored as a String array.
 */
package com.jalvoza.campus.activity.userinfo.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.activity.userinfo.bean.SignInLogBean;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInLogManager extends AbstractWebLoadManager<SignInLogBean> {

	public SignInLogManager(Context context, String lodingUrl) {
		super(context, lodingUrl);
	}

	@Override
	protected SignInLogBean paserJSON(String backStr) {
		SignInLogBean model = new SignInLogBean();

		// The emptiness check runs on the encrypted text, before decryption.
		if (backStr == null || backStr.equals("")
				|| backStr.equalsIgnoreCase("null")) {
			return model;
		}
		// The body arrives encrypted, so it must be decrypted before it can be parsed as JSON.
		backStr = AES.decrypt(backStr);
		JSONObject json = DataUtils.stringToJsonObject(backStr);
		if (json != null) {
			model.setMessage(json.optString("message"));
			model.setRetCode(json.optString("retCode"));
			JSONObject result = json.optJSONObject("result");
			if (result != null) {
				
				model.setTotalResults(result.optInt("totalResults"));
				// The server key attDay is stored through setAatDate.
				model.setAatDate(result.optInt("attDay"));
				JSONArray jarray = result.optJSONArray("list");
				// The list is only set when entries exist, so otherwise the bean keeps whatever
				// default it holds for it.
				if (jarray != null && jarray.length() > 0) {
					String[] lists = new String[jarray.length()];
					// An entry containing no space comes back whole, because split then returns a
					// one-element array holding the full string.
					for (int i = 0; i < jarray.length(); i++) {
						// keep only the date part of "date time"
						lists[i] = jarray.optString(i).split(" ")[0];
					}
					model.setList(lists);
				}
			}
		}
		return model;
	}
}
