/*
 * Parses the avatar upload response into a FeedBackBean. The status field becomes retCode, and
 * each object in the message array becomes a child bean that holds only its imgPath as imgUrl.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.userinfo.bean.FeedBackBean;
import com.vellenix.campus.json.JSONArray;
import com.vellenix.campus.json.JSONException;
import com.vellenix.campus.json.JSONObject;

/**  头像上传
* @className: AvatarUploadManager
 */
public class AvatarUploadManager extends AbstractWebLoadManager<FeedBackBean> {
	public AvatarUploadManager(Context mContext, String tag) {
		super(mContext, tag);
	}
	/* (non-Javadoc)
	 * @see com.cmcc.campus.plus.core.manager.AbstractWebLoadManager#paserJSON(java.lang.String)
	 */
	@Override
	protected FeedBackBean paserJSON(String json) {
		// Empty input and unparsable JSON both return null, so callers can't tell the two apart.
		if (TextUtils.isEmpty(json)){
			return null;
		}
		FeedBackBean main = new FeedBackBean();
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		main.retCode = jsonobj.optString("status");
		JSONArray jsonArray = jsonobj.optJSONArray("message");
		// A missing message array still returns the bean, with retCode set and no children.
		if (jsonArray != null){
			for (int i=0;i<jsonArray.length();i++) {
				JSONObject jo = jsonArray.optJSONObject(i);
				FeedBackBean imageBean = new FeedBackBean();
				imageBean.imgUrl = jo.optString("imgPath");
				main.beans.add(imageBean);
			}
		}
		return main;
	}
}
