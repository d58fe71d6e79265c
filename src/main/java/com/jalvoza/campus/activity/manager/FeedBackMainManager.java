/*
 * Decrypts the feedback category response and builds a FeedBackBean with retCode. Its beans list
 * holds one entry per category, each with image URL, type code, type name and category id.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.activity.userinfo.bean.FeedBackBean;
import com.vellenix.campus.json.JSONArray;
import com.vellenix.campus.json.JSONException;
import com.vellenix.campus.json.JSONObject;

/**
 * 初始获取用户意见反馈类别
 * @className: FeedBackMainManager
 */
public class FeedBackMainManager extends AbstractWebLoadManager<FeedBackBean> {
	public FeedBackMainManager(Context mContext, String tag) {
		super(mContext, tag);
	}
	/* (non-Javadoc)
	 * @see com.cmcc.campus.plus.core.manager.AbstractWebLoadManager#paserJSON(java.lang.String)
	 */
	@Override
	protected FeedBackBean paserJSON(String json) {
		if (TextUtils.isEmpty(json)){
			return null;
		}
		FeedBackBean feedBackBean = new FeedBackBean();
		String dec = AES.decrypt(json);
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(dec);
			feedBackBean.retCode = jsonobj.optString("retCode");
			JSONArray jsonArray = jsonobj.optJSONArray("result");
			// A missing result array returns null, while an empty one returns the bean with no
			// categories.
			if (jsonArray == null){
				return null;
			}
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				FeedBackBean typeBean = new FeedBackBean();
				typeBean.imgUrl = jo.optString("imgUrl");
				typeBean.typeCode = jo.optString("typeCode");
				typeBean.typeName = jo.optString("typeName");
				// The JSON key is feedbackTypeId, while the bean field is spelled feedBackTypeId.
				typeBean.feedBackTypeId = jo.optString("feedbackTypeId");
				feedBackBean.beans.add(typeBean);
			}
		} catch (JSONException e) {
			// Any JSONException drops the categories collected so far and returns null.
			e.printStackTrace();
			return null;
		}
		return feedBackBean;
	}
}
