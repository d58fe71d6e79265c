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

    /**
     * Parses the news channel list. This response keeps its status under "code" and its array
     * under "result", unlike the other home-page parsers.
     */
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
                // An empty "result" array still yields an empty list, while a missing one leaves
                // the list unset.
                if (array != null) {
                    List<HPNewsBean> newList = new ArrayList<HPNewsBean>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject optJSONObject = array.optJSONObject(i);
                        HPNewsBean newsBean = new HPNewsBean();
                        newsBean.setId(optJSONObject.optString("id"));
                        newsBean.setPublishDate(optJSONObject.optString("createTime"));
                        // name becomes the title, logo the image URL, createTime the publish date
                        // and total the unread count.
                        newsBean.setTitle(optJSONObject.optString("name"));
                        newsBean.setImgUrl(optJSONObject.optString("logo"));
                        newsBean.setSub_name(optJSONObject.optString("subject"));//设置频道名字
                        newsBean.setUnRead(optJSONObject.optString("total"));
                        newList.add(newsBean);
                    }
                    hpReponseBean.setNewsList(newList);
                }
            } catch (Exception e) {
                hpReponseBean = null;
                e.printStackTrace();
            }
        }
        return hpReponseBean;
    }

}
