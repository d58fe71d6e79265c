/*
 * Decrypts a reply with AES.decrypt and keeps only its "retCode" as the status of a
 * SchoolListResponseBean, leaving the school list unset. Null or empty input gives null, as does
 * any exception while building or reading the JSON object.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.activity.bean.SchoolListResponseBean;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONObject;

public class UserModifySchoolManager extends AbstractWebLoadManager<SchoolListResponseBean> {
    public UserModifySchoolManager(Context context, String provider) {
        super(context, provider);
    }

    @Override
    protected SchoolListResponseBean paserJSON(String json) {
        SchoolListResponseBean responseBean = null;
        if (StringUtil.isNullOrEmpty(json)) {
            responseBean = null;
        } else {
            json = AES.decrypt(json);
            try {

                responseBean = new SchoolListResponseBean();
                JSONObject object = new JSONObject(json);
                // All other fields of the reply are ignored; the caller learns only the return
                // code, which is "" when retCode is missing.
                responseBean.setStatus(object.optString("retCode"));


            } catch (Exception e) {
                responseBean = null;
                e.printStackTrace();
            }
        }
        return responseBean;
    }
}
