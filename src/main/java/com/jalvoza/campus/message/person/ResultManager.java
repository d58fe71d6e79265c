/*
 * Turns a web response into a ResultBean holding its "flag" and "message" strings. It returns null
 * when the text is null or cannot be read as a JSON object. A missing key gives an empty string,
 * because optString returns "" for absent keys.
 */
package com.jalvoza.campus.message.person;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

/**
 * <p>
 * 解析接口返回结果
 * </p>
 *
 */
public class ResultManager extends AbstractWebLoadManager<ResultBean> {

	public ResultManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected ResultBean paserJSON(String result) {
		return paserResult(result);
	}
	
	/**
	 * 解析返回数据
	 */
	private ResultBean paserResult(String result) {
		ResultBean bean = null;
		if (result != null) {
			JSONObject jsonObject = DataUtils.stringToJsonObject(result);
			if (jsonObject != null) {
				bean = new ResultBean();
				bean.setFlag(jsonObject.optString("flag"));
				bean.setMessage(jsonObject.optString("message"));
			}
		}
		return bean;
	}

}
