/*
 * Web loader for an activation code: the response body is AES-decrypted, read as JSON, and its
 * retCode and message fields are copied into an ActiveCode.
 */
package com.jalvoza.campus.login.aam;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONObject;

public class ActiveCodeLoadManager extends AbstractWebLoadManager<ActiveCode> {

	public ActiveCodeLoadManager(Context context, String url) {
		super(context, url);
	     
	}

	@Override
	protected ActiveCode paserJSON(String resultString) {
		if (resultString != null && resultString != ""){
			return parseActiveCode(AES.decrypt(resultString));
		}else{
			// A null result string yields no ActiveCode.
			return null;
		}
	}
	
	private ActiveCode parseActiveCode(String result) {
		JSONObject obj = DataUtils.stringToJsonObject(result);
		ActiveCode code = new ActiveCode();
		code.setRetCode(StringUtil.optString(obj, "retCode"));
		code.setMessage(StringUtil.optString(obj, "message"));
		return code;
	}

}
