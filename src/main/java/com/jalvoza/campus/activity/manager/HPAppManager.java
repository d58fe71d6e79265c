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

    /**
     * Builds the home-page app response. Null or empty input and malformed JSON both give null.
     */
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
                // Without a non-empty "data" array the app list stays unset, not empty.
                if (array != null && array.length() > 0) {
                    List<HPAppBean> appList = new ArrayList<HPAppBean>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject optJSONObject = array.optJSONObject(i);
                        HPAppBean appBean = new HPAppBean();
                        appBean.setId(optJSONObject.optString("id"));
                        appBean.setAppUrl(optJSONObject.optString("appUrl"));
                        appBean.setAppVersion(optJSONObject.optString("appVersion"));
                        appBean.setImgUrl(optJSONObject.optString("imgUrl"));
                        // JSON keys differ from the bean names here: appName, appSize and appDes
                        // fill name, size and describe.
                        appBean.setName(optJSONObject.optString("appName"));
                        appBean.setType(optJSONObject.optString("type"));
                        appBean.setWapUrl(optJSONObject.optString("wapUrl"));
                        appBean.setTitle(optJSONObject.optString("title"));
                        appBean.setSize(optJSONObject.optString("appSize"));
                        appBean.setDescribe(optJSONObject.optString("appDes"));
                        // askLogin and hasTitle default to 0 when missing or not numeric.
                        appBean.setAskLogin(optJSONObject.optInt("askLogin"));
                        appBean.setHasTitle(optJSONObject.optInt("hasTitle"));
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
