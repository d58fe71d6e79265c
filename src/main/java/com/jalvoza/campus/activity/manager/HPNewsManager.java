/*
 * Converts a news list reply into an HPNewsResponseBean, reading the status from "code" and the
 * items from the "result" array. Each element becomes an HPNewsBean with renamed fields:
 * "createTime" gives the publish date, "name" the title, "logo" the image URL, "subject" the
 * channel name and "total" the unread count. Null or empty input and any exception while parsing
 * give null.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.HPNewsBean;
import com.jalvoza.campus.activity.bean.HPNewsResponseBean;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HPNewsManager extends AbstractWebLoadManager<HPNewsResponseBean> {

    public HPNewsManager(Context context, String provider) {
        super(context, provider);
    }

    @Override
    protected HPNewsResponseBean paserJSON(String json) {
        HPNewsResponseBean hpReponseBean = null;
        if (StringUtil.isNullOrEmpty(json)) {
            hpReponseBean = null;
        } else {
            try {

                hpReponseBean = new HPNewsResponseBean();
                JSONObject object = new JSONObject(json);
                hpReponseBean.setStatus(object.optString("code"));
                JSONArray array = object.optJSONArray("result");
                // Only a missing array is skipped; an empty "result" array still sets an empty
                // news list, so callers can tell no items apart from no array.
                if (array != null) {
                    List<HPNewsBean> newsList = new ArrayList<HPNewsBean>();
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object element makes newsObj null; the next call throws and the
                        // catch returns null for the whole reply.
                        JSONObject newsObj = array.optJSONObject(i);
                        HPNewsBean newsBean = new HPNewsBean();
                        newsBean.setId(newsObj.optString("id"));
                        newsBean.setPublishDate(newsObj.optString("createTime"));
                        newsBean.setTitle(newsObj.optString("name"));
                        newsBean.setImgUrl(newsObj.optString("logo"));
                        newsBean.setSub_name(newsObj.optString("subject"));//设置频道名字
                        newsBean.setUnRead(newsObj.optString("total"));
                        newsList.add(newsBean);
                    }
                    hpReponseBean.setNewsList(newsList);
                }
            } catch (Exception e) {
                hpReponseBean = null;
                e.printStackTrace();
            }
        }
        return hpReponseBean;
    }

}
