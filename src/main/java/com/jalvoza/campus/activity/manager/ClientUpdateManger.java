/*
 * Parses the client update check into an UpdateClientBean with the status and isUpdate flags. When
 * a data object is present, it also holds the download URL and the forced flag.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.userinfo.bean.UpdateClientBean;
import com.vellenix.campus.json.JSONException;
import com.vellenix.campus.json.JSONObject;

/**
 * 自动更新
 *
 */
public class ClientUpdateManger extends AbstractWebLoadManager<UpdateClientBean> {
    public ClientUpdateManger(Context mContext, String tag) {
        super(mContext, tag);
    }

    @Override
    protected UpdateClientBean paserJSON(String json) {
        // Empty or null input returns null before any parsing.
        if (TextUtils.isEmpty(json)) return null;
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(json);
            UpdateClientBean main = new UpdateClientBean();
            main.status = jsonobj.optInt("status");
            main.isUpdate = jsonobj.optInt("isUpdate");
            JSONObject data = jsonobj.optJSONObject("data");
            // Without data only status and isUpdate are set, and download_url and forced keep
            // their defaults.
            if (data != null) {
                main.download_url = data.optString("download_url");
                main.forced = data.optInt("forced");
            }
            return main;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the JSON can't be parsed.
        return null;
    }
}
