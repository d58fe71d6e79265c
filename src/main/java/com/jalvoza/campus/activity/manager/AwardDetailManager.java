/*
 * Decrypts the award-points response with AES and parses it into an AwardDetailBean. The bean
 * holds retCode, the total countValue and one child detail per entry of result.lists, each with
 * its rule name, award value and creation time.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.activity.bean.AwardDetailBean;
import com.vellenix.campus.json.JSONArray;
import com.vellenix.campus.json.JSONException;
import com.vellenix.campus.json.JSONObject;

/**
 * 获取奖励分明细
 * @className: AwardDetailManager
 */
public class AwardDetailManager extends AbstractWebLoadManager<AwardDetailBean> {
	public AwardDetailManager(Context mContext, String tag) {
		super(mContext, tag);
	}
	/* (non-Javadoc)
	 * @see com.cmcc.campus.plus.core.manager.AbstractWebLoadManager#paserJSON(java.lang.String)
	 */
	@Override
	protected AwardDetailBean paserJSON(String json) {
		if (TextUtils.isEmpty(json)){
			return null;
		}
		// The body is ciphertext, so it is decrypted before any JSON parsing.
		String dec = AES.decrypt(json);
		JSONObject jsonobj = null;
		AwardDetailBean main = new AwardDetailBean();
		try {
			jsonobj = new JSONObject(dec);
			main.retCode = jsonobj.optString("retCode");
			JSONObject result = jsonobj.optJSONObject("result");
			// Without a result object the bean carries only retCode; countValue and details are
			// not filled.
			if (result == null) {
				return main;
			}
			main.countValue = result.optInt("countValue");
			JSONArray lists = result.optJSONArray("lists");
			if (lists != null){
				for (int i = 0; i < lists.length(); i++) {
					JSONObject jo = lists.optJSONObject(i);
					AwardDetailBean detail = new AwardDetailBean();
					detail.ruleName = jo.optString("ruleName");
					detail.awardValue = jo.optInt("awardValue");
					detail.createTime = jo.optString("createTime");
					main.details.add(detail);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed decrypted text returns null rather than a partial bean.
			return null;
		}
		return main;
	}
}
