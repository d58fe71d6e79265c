/*
 * Decrypts the response with AES, parses it, and reduces it to a two-element array of retCode and
 * message for the AbstractWebLoadManager base class.
 */
package com.jalvoza.campus.activity.userinfo.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONObject;

public class UserUpdateManager extends AbstractWebLoadManager<String[]> {

	public UserUpdateManager(Context context, String lodingUrl) {
		super(context, lodingUrl);
	}

	@Override
	protected String[] paserJSON(String backStr) {
		String[] back = null;
		// Unlike the other managers, empty or null input yields null here, so callers must check
		// for it.
		if (TextUtils.isEmpty(backStr)) {
			return back;
		}
		JSONObject obj = DataUtils.stringToJsonObject(AES.decrypt(backStr));
		String retcode = StringUtil.optString(obj, "retCode");
		String message = StringUtil.optString(obj, "message");
		// Index 0 holds retCode and index 1 holds message.
		back = new String[] { retcode, message };
		return back;
	}

}
