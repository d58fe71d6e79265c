/*
 * Maps a flat JSON reply onto a GiftBean by writing retCode, retDesc, title, cost and resume
 * straight into its fields. Null or empty input and any exception while parsing give null.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.GiftBean;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONObject;

public class GiftManager extends AbstractWebLoadManager<GiftBean> {
    public GiftManager(Context context, String url) {
        super(context, url);
    }

    @Override
    protected GiftBean paserJSON(String json) {
        GiftBean bean = null;
        if (StringUtil.isNullOrEmpty(json)) {
            bean = null;
        } else {
            try {
                bean = new GiftBean();
                JSONObject jsonObject=new JSONObject(json);
                // optString yields an empty string for a missing key, so absent fields show up as
                // "" rather than null.
                bean.retCode=jsonObject.optString("retCode");
                bean.retDesc=jsonObject.optString("retDesc");
                bean.title=jsonObject.optString("title");
                bean.cost=jsonObject.optString("cost");
                bean.resume=jsonObject.optString("resume");
            } catch (Exception e) {
                bean = null;
                e.printStackTrace();
            }
        }

        return bean;
    }
}
