/*
 * Decrypts a reply with AES.decrypt, parses it with the campus JSON classes and fills an
 * InviteBean with retCode, message and the referralCode nested under "result". Empty input, a
 * JSONException or a missing "result" object all give null.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.activity.bean.InviteBean;
import com.vellenix.campus.json.JSONException;
import com.vellenix.campus.json.JSONObject;

public class InviteManager extends AbstractWebLoadManager<InviteBean> {
	public InviteManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected InviteBean paserJSON(String json) {
		InviteBean inviteBean = null;
		if (TextUtils.isEmpty(json))
			return null;
		// Decryption happens before parsing, so the string handed to JSONObject is the AES.decrypt
		// output, not the raw reply.
		json = AES.decrypt(json);
		try {
			JSONObject object = new JSONObject(json);
			inviteBean = new InviteBean();
			inviteBean.retCode = object.optString("retCode");
			inviteBean.message = object.optString("message");
			JSONObject jobResult = object.optJSONObject("result");
			if (jobResult != null) {
				inviteBean.referralCode = jobResult.optString("referralCode");
			} else {
				inviteBean = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			inviteBean = null;
		}
		return inviteBean;
	}

}
