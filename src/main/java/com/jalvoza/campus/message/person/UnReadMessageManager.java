/*
 * Reads the unread-message count as the string under "newsNum", or null when the response is null
 * or not a JSON object. paserUnRead is static, so other code can parse a count without a manager
 * instance.
 */
package com.jalvoza.campus.message.person;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

/**
 * <p>
 * 获取未读消息数量
 * </p>
 *
 */
public class UnReadMessageManager extends AbstractWebLoadManager<String> {

	public UnReadMessageManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected String paserJSON(String result) {
		return paserUnRead(result);
	}
	public static String paserUnRead(String result) {
		String newsNum = null;
		if (result != null) {
			JSONObject jsonObject = DataUtils
					.stringToJsonObject(result);
			if(jsonObject != null) {
				newsNum = jsonObject.optString("newsNum");
			}
		}
		return newsNum;
	}

}
