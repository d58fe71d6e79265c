/*
 * Produces a LauchImageBean from a reply by reading its "status" and the "bgImg" of the first
 * element of the "data" array. Null or zero-length input gives null; otherwise the string goes
 * through DataUtils.stringToJsonObject before any field is read.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.LauchImageBean;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadImgBeanManager extends AbstractWebLoadManager<LauchImageBean> {

    public LoadImgBeanManager(Context context, String provider) {
        super(context, provider);
    }

    @Override
    protected LauchImageBean paserJSON(String json) {
        if(json==null||json.length()==0){
        	return null;
        }
        return parseLaunchImage(json);
    }

    private LauchImageBean parseLaunchImage(String json) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(json);
        LauchImageBean imageBean = new LauchImageBean();
        imageBean.status = jsonObject.optString("status");
        JSONArray dataArray = jsonObject.optJSONArray("data");
          // Only element 0 is read; if it is not an object the JSONException is logged and the
          // bean is still returned with status set and bgImg unset.
          if (dataArray != null && dataArray.length()>0) {
        	  try {
				imageBean.bgImg=dataArray.getJSONObject(0).optString("bgImg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
          }
        return imageBean;
    }
}
