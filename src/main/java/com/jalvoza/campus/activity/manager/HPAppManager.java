/*
 * Parses a reply into an HPAppResponseBean: "status" becomes the status and each object in the
 * "data" array becomes an HPAppBean appended in array order. Several JSON keys differ from the
 * setter names, for example "appName" feeds setName, "appSize" feeds setSize and "appDes" feeds
 * setDescribe. Null or empty input and any exception while parsing give null.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.HPAppBean;
import com.jalvoza.campus.activity.bean.HPAppResponseBean;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HPAppManager extends AbstractWebLoadManager<HPAppResponseBean> {

    public HPAppManager(Context context, String provider) {
        super(context, provider);
    }

    @Override
    protected HPAppResponseBean paserJSON(String json) {
        HPAppResponseBean hpReponseBean = null;
        if (StringUtil.isNullOrEmpty(json)) {
            hpReponseBean = null;
        } else {
            try {
                hpReponseBean = new HPAppResponseBean();
                JSONObject object = new JSONObject(json);
                hpReponseBean.setStatus(object.optString("status"));
                JSONArray array = object.optJSONArray("data");
                // When "data" is missing or empty the app list is never set, so a caller may see a
                // status with no list at all.
                if (array != null && array.length() > 0) {
                    List<HPAppBean> appList = new ArrayList<HPAppBean>();
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object element gives null here; the following optString throws and
                        // the catch discards the whole response.
                        JSONObject appObj = array.optJSONObject(i);
                        HPAppBean appBean = new HPAppBean();
                        appBean.setId(appObj.optString("id"));
                        appBean.setAppUrl(appObj.optString("appUrl"));
                        appBean.setAppVersion(appObj.optString("appVersion"));
                        appBean.setImgUrl(appObj.optString("imgUrl"));
                        appBean.setName(appObj.optString("appName"));
                        appBean.setType(appObj.optString("type"));
                        appBean.setWapUrl(appObj.optString("wapUrl"));
                        appBean.setTitle(appObj.optString("title"));
                        appBean.setSize(appObj.optString("appSize"));
                        appBean.setDescribe(appObj.optString("appDes"));
                        // askLogin and hasTitle are read as ints that default to 0 when absent or
                        // not numeric, while every other field is a string that defaults to "".
                        appBean.setAskLogin(appObj.optInt("askLogin"));
                        appBean.setHasTitle(appObj.optInt("hasTitle"));
                        appList.add(appBean);
                    }
                    hpReponseBean.setAppList(appList);
                }
            } catch (Exception e) {
                hpReponseBean = null;
                e.printStackTrace();
            }
        }
        return hpReponseBean;
    }

}
