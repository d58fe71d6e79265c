/*
 * Parses a message-detail response, a JSON array, into one UserMessage built from its first
 * element; any further elements are ignored. It returns null for a null response, text that is not
 * an array, or an empty array.
 */
package com.jalvoza.campus.message.person;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 获取消息详情
 * </p>
 *
 */
public class UserMeaasgeDetailManager extends AbstractWebLoadManager<UserMessage> {

	public UserMeaasgeDetailManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected UserMessage paserJSON(String result) {
		return paserUserMessage(result);
	}
	
	/**
	 * 解析消息详情数据，取数组中的第一条
	 */
	private UserMessage paserUserMessage(String result) {
		UserMessage bean = null;
		JSONArray jsonArray;
		if (result != null) {
			jsonArray = DataUtils.stringToJsonArray(result);
			// Comparing the serialized array with "[]" is the empty-array test; an array with at
			// least one element goes on to the parse.
			if(jsonArray != null && !"[]".equals(jsonArray.toString())) {
		          JSONObject jsonobject = jsonArray.optJSONObject(0);
		          bean = new UserMessage();
		          bean.setNews_id(jsonobject.optString("NEWS_ID"));
		          bean.setUser_id(jsonobject.optString("USER_ID"));
		          bean.setPhone(jsonobject.optString("PHONE"));
		          bean.setApp_id(jsonobject.optString("APP_ID"));
		          bean.setApp_name(jsonobject.optString("APP_NAME"));
		          bean.setApp_news_id(jsonobject.optString("APP_NEWS_ID"));
		          bean.setApp_user_id(jsonobject.optString("APP_USER_ID"));
		          bean.setApp_fromrealname(jsonobject.optString("APP_FROMREALNAME"));
		          bean.setNews_type(jsonobject.optString("NEWS_TYPE"));
		          bean.setNews_is_read(jsonobject.optString("NEWS_IS_READ"));
		          bean.setIs_del(jsonobject.optString("IS_DEL"));
		          bean.setCreate_date(jsonobject.optString("CREATE_DATE"));
		          bean.setNews_title(jsonobject.optString("NEWS_TITLE"));
		          bean.setNews_content(jsonobject.optString("NEWS_CONTENT"));
		          bean.setNews_sendtime(jsonobject.optString("NEWS_SENDTIME"));
		          // The Android-specific URL key fills the message's app_url field.
		          bean.setApp_url(jsonobject.optString("APP_ANDROID_URL"));
			}
		}
		return bean;
	}
}
