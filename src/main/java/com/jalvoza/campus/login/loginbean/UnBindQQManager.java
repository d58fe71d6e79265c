/*
 * Parses an unbind response as plain JSON, with no decryption step, into an UnBindQQBean.
 */
package com.jalvoza.campus.login.loginbean;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class UnBindQQManager extends AbstractWebLoadManager<UnBindQQBean> {

	public UnBindQQManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected UnBindQQBean paserJSON(String jsonresult) {

		JSONObject jsonObject = DataUtils.stringToJsonObject(jsonresult);
		UnBindQQBean bindToQQ = null;
		// A null JSON object yields null. Otherwise absent keys become empty strings, because
		// optString returns "" for them.
		if (jsonObject != null) {
			bindToQQ = new UnBindQQBean();
			bindToQQ.message = jsonObject.optString("message");
			bindToQQ.retCode = jsonObject.optString("retCode");
		}
		return bindToQQ;
	}

}
