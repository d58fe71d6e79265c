/*
 * Reads a news detail reply into a NewsDetailBean, taking "status" from the top level and id,
 * title and url from the nested "data" object. Null or empty input and malformed JSON give null.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.NewsDetailBean;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONObject;

public class HPNewsDetailManager extends AbstractWebLoadManager<NewsDetailBean> {

    public HPNewsDetailManager(Context context, String provider) {
        super(context, provider);
    }

    @Override
    protected NewsDetailBean paserJSON(String json) {
        NewsDetailBean reponseBean = null;
        if (StringUtil.isNullOrEmpty(json)) {
            reponseBean = null;
        } else {
            try {
                reponseBean = new NewsDetailBean();
                // Malformed JSON throws here, and the catch below returns null.
                JSONObject jsonObject = new JSONObject(json);
                reponseBean.setStatus(jsonObject.optString("status"));

                JSONObject dataObj = jsonObject.optJSONObject("data");

                // A missing "data" object still returns a bean carrying only the status; id, title
                // and url stay unset.
                if (dataObj != null) {

                    reponseBean.setId(dataObj.optString("id"));
                    reponseBean.setTitle(dataObj.optString("title"));
                    reponseBean.setUrl(dataObj.optString("url"));

                }
            } catch (Exception e) {
                reponseBean = null;
                e.printStackTrace();
            }
        }
        return reponseBean;
    }

}
