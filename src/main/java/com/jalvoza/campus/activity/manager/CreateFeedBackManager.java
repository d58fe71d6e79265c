/*
 * Parses the decrypted feedback submission response into a FeedBackSuccessBean with retCode. When
 * a result object is present, the bean also holds the awarded points.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.activity.userinfo.bean.FeedBackSuccessBean;
import com.vellenix.campus.json.JSONException;
import com.vellenix.campus.json.JSONObject;

/**
 * 提交意见反馈
 * @className: CreateFeedBackManager
 */
public class CreateFeedBackManager extends AbstractWebLoadManager<FeedBackSuccessBean> {
	public CreateFeedBackManager(Context mContext, String tag) {
		super(mContext, tag);
	}
	/* (non-Javadoc)
	 * @see com.cmcc.campus.plus.core.manager.AbstractWebLoadManager#paserJSON(java.lang.String)
	 */
	@Override
	protected FeedBackSuccessBean paserJSON(String json) {
		// Empty or null input returns null without decrypting.
		if (TextUtils.isEmpty(json)){
			return null;
		}
		FeedBackSuccessBean main = new FeedBackSuccessBean();
		// The response is AES ciphertext and is decrypted before parsing.
		String dec = AES.decrypt(json);
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(dec);
			main.retCode = jsonobj.optString("retCode");
			JSONObject result = jsonobj.optJSONObject("result");
			// Without result, awardValue keeps its default and the bean is still returned.
			if (result != null) {
				main.awardValue = result.optInt("awardValue");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed decrypted text yields null.
			return null;
		}
		return main;
	}
}
