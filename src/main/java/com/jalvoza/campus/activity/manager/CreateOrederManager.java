/*
 * Extracts the result field from the order creation response as a plain string.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

/**
 * 创建交易订单
 * 
 * @className: CreateOrederManager
 */
public class
CreateOrederManager extends AbstractWebLoadManager<String> 
{

	public CreateOrederManager(Context mContext, String tag) {
		super(mContext, tag);
	}

	/* (non-Javadoc)
	 * @see com.cmcc.campus.plus.core.manager.AbstractWebLoadManager#paserJSON(java.lang.String)
	 */
	@Override
	protected String paserJSON(String json) {
		JSONObject jsonobj = DataUtils.stringToJsonObject(json);
		// Starts as the empty string, so a response that stringToJsonObject can't turn into an
		// object yields "" rather than null.
		String result = "";
		if (jsonobj != null) {
			result = jsonobj.optString("result");
		}
		return result;
	}

}
