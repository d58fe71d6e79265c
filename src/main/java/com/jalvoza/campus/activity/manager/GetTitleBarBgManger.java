/*
 * Reads the title bar background from the response: the status, plus the bgColor and bgImg of the
 * first element of the data array.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.TitleBarBg;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取标题栏背景
 *
 * @className: GetTitleBarBgManger
 */
public class GetTitleBarBgManger extends AbstractWebLoadManager<TitleBarBg> {

    public GetTitleBarBgManger(Context mContext, String url) {
        super(mContext, url);

    }

    @Override
    protected TitleBarBg paserJSON(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return parseTitleBarBg(json);
    }


    private TitleBarBg parseTitleBarBg(String json) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(json);
        // When stringToJsonObject gives null, no bean is built at all.
        if (jsonObject == null) {
            return null;
        }
        TitleBarBg titleBarBg = new TitleBarBg();
        titleBarBg.status = jsonObject.optString("status");
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // A missing or empty data array returns null, even though status was already read.
        if (jsonArray == null|| jsonArray.length()==0) {
            titleBarBg = null;
        }
        else {
            try {
                // Only the first element is used; later elements are ignored.
                titleBarBg.bgColor = jsonArray.getJSONObject(0).optString("bgColor");
                titleBarBg.bgImg = jsonArray.getJSONObject(0).optString("bgImg");
            } catch (JSONException e) {
                // If data[0] isn't an object, getJSONObject throws, and the bean is returned with
                // only status set.
                e.printStackTrace();
            }
        }
        return titleBarBg;
    }
}
