/*
 * Parses a short status response into a CollectionResp holding a code, a description and an
 * "avatar" value. The type given to the constructor decides whether the body is AES-decrypted
 * first. Both paths end in parseActiveCode.
 */
package com.jalvoza.campus.login.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.activity.userinfo.bean.CollectionResp;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONObject;

public class getResultManager extends AbstractWebLoadManager<CollectionResp> {
	
	
	/**
	 * Overwritten by the constructor. Only type_decode triggers decryption; type_nomorl and any
	 * other value parse the body as it is.
	 */
	private int type = type_decode;
	public final static int type_decode = 0;
	public final static int type_nomorl = 1;
	
	public getResultManager(Context context, String url,int type) {
		super(context, url);
		this.type = type;
	}
	
	
	
	@Override
	protected CollectionResp paserJSON(String jsonData) {
		// Null or "" returns null; a body of only whitespace still goes on to parsing.
		if(jsonData == null|| "".equals(jsonData)){
			return null;
		}
		
		if (type == type_decode) {
			// After decryption both branches share the same parsing.
			jsonData = AES.decrypt(jsonData);
			
			return parseActiveCode(jsonData);
		} else {
			return parseActiveCode(jsonData);
		}
		
		
		
	}
	
	
	private CollectionResp parseActiveCode(String jsonData) {
		JSONObject object = DataUtils.stringToJsonObject(jsonData);
		CollectionResp collectionResp = new  CollectionResp();
		// CollectionResp.result 保存retCode的数值，没有时取status
		collectionResp.setResult(StringUtil.optString(object, "retCode"));
		if (TextUtils.isEmpty(collectionResp.getResult())) {
			// Example: {"status":"0"} with no retCode gives a result of "0".
			collectionResp.setResult(StringUtil.optString(object, "status"));
		}
		collectionResp.setResultdesc(StringUtil.optString(object, "message"));
		// The "avatar" value is kept in msg, so callers read it through the msg field.
		collectionResp.setMsg(StringUtil.optString(object, "avatar"));
		
		return collectionResp;
	}

}
