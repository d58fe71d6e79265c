/*
 * Parses the server's message-list JSON into UserMessage objects. As a web load manager it sends
 * paserJSON to the static paserListMessage, which the adapter also calls for each page it loads.
 * The result is null when the text is null or not a JSON object, an empty list when "list" is
 * missing or empty, and otherwise one UserMessage per array entry.
 */
package com.jalvoza.campus.message.person;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMessageManager extends AbstractWebLoadManager<List<UserMessage>>{

	public UserMessageManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected List<UserMessage> paserJSON(String json) {
		return paserListMessage(json);
	}
	public static List<UserMessage> paserListMessage(String json) {
		List<UserMessage> list = null;
		if (json != null) {
			JSONObject jsonObject = DataUtils.stringToJsonObject(json);
			if (jsonObject != null) {
				list = new ArrayList<UserMessage>();
				JSONArray jsonArray = jsonObject.optJSONArray("list");
				// A missing or empty "list" array still returns a non-null, empty list.
				if (jsonArray != null&& !"[]".equals(jsonArray.toString())) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.optJSONObject(i);
						UserMessage bean = new UserMessage();
						// Keys are matched exactly as the server spells them, in mixed case, and
						// optString yields "" for any key that is absent.
						bean.setNews_id(jsonobject.optString("news_id"));
						bean.setUser_id(jsonobject.optString("user_id"));
						bean.setPhone(jsonobject.optString("PHONE"));
						bean.setApp_id(jsonobject.optString("app_id"));
						bean.setApp_name(jsonobject.optString("app_name"));
						bean.setApp_news_id(jsonobject.optString("APP_NEWS_ID"));
						bean.setApp_user_id(jsonobject.optString("APP_USER_ID"));
						bean.setApp_fromrealname(jsonobject.optString("APP_FROMREALNAME"));
						bean.setNews_type(jsonobject.optString("news_type"));
						bean.setNews_is_read(jsonobject.optString("news_is_read"));
						bean.setIs_del(jsonobject.optString("is_del"));
						bean.setCreate_date(jsonobject.optString("CREATE_DATE"));
						bean.setNews_title(jsonobject.optString("news_title"));
						bean.setNews_content(jsonobject.optString("news_content"));
						bean.setNews_sendtime(jsonobject.optString("NEWS_SENDTIME"));
						bean.setMsh_type(jsonobject.optString("msh_type"));
						list.add(bean);
					}
				}
			}
		}
		return list;
	}


}
