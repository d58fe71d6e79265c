/*
 * Builds an HPAdResponseBean from a reply by copying its "status" string and turning each element
 * of the "data" array into an ADBean, kept in array order. Null or empty input and any exception
 * during parsing give null instead of a partly filled bean.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.HPAdResponseBean;
import com.jalvoza.campus.views.ADBean;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HPAdManager extends AbstractWebLoadManager<HPAdResponseBean> {

    public HPAdManager(Context context, String provider) {
        super(context, provider);
    }

    @Override
    protected HPAdResponseBean paserJSON(String json) {
        HPAdResponseBean hpReponseBean = null;
        if (StringUtil.isNullOrEmpty(json)) {
            hpReponseBean = null;
        } else {
            try {

                hpReponseBean = new HPAdResponseBean();
                JSONObject object = new JSONObject(json);
                hpReponseBean.setStatus(object.optString("status"));
                JSONArray array = object.optJSONArray("data");
                // An absent or empty "data" array leaves the ad list unset rather than setting an
                // empty list, so a bean can carry a status and no list.
                if (array != null && array.length() > 0) {
                    List<ADBean> adList = new ArrayList<ADBean>();
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject gives null for an element that is not an object; the next
                        // call then throws, and the catch below turns the whole result into null.
                        JSONObject adObj = array.optJSONObject(i);
                        ADBean adBean = new ADBean();
                        adBean.setId(adObj.optString("id"));
                        adBean.setImg(adObj.optString("imgUrl"));
                        adBean.setTitle(adObj.optString("title"));
                        adBean.setUrl(adObj.optString("url"));
                        // optInt gives 0 when "askLogin" is missing or not numeric.
                        adBean.setAskLogin(adObj.optInt("askLogin"));
                        adList.add(adBean);
                    }
                    hpReponseBean.setAdList(adList);
                }
            } catch (Exception e) {
                hpReponseBean = null;
                e.printStackTrace();
            }
        }
        return hpReponseBean;
    }

}
