/*
 * Turns a response string into a UserSchoolBean by overriding paserJSON from
 * AbstractWebLoadManager. The top-level "result" is read as the status, and grade, profession,
 * schoolId, schoolName and type are read from the nested "data" object. Null or empty input,
 * malformed JSON and a missing "data" object all give null, so callers get either a bean with the
 * data fields read or null.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.UserSchoolBean;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONObject;

public class GetUserchoolManager extends AbstractWebLoadManager<UserSchoolBean> {
    public GetUserchoolManager(Context context, String provider) {
        super(context, provider);
    }

    @Override
    protected UserSchoolBean paserJSON(String json) {
        UserSchoolBean userschoolbean = null;
        if (StringUtil.isNullOrEmpty(json)) {
            userschoolbean = null;
        } else {
            try {

                userschoolbean = new UserSchoolBean();
                JSONObject jsonObject = new JSONObject(json);
                // The status comes from the key "result", not "status", and is an empty string
                // when that key is absent.
                userschoolbean.setStatus(jsonObject.optString("result"));
                JSONObject dataObj = jsonObject.optJSONObject("data");
                // Returns null even though the status was already set, so a reply with "result"
                // but no "data" object is treated like no reply at all.
                if (dataObj == null) {
                    return null;
                }
                userschoolbean.setGrade(dataObj.optString("grade"));
                userschoolbean.setProfession(dataObj.optString("profession"));
                userschoolbean.setSchoolId(dataObj.optString("schoolId"));
                userschoolbean.setSchoolName(dataObj.optString("schoolName"));
                userschoolbean.setType(dataObj.optString("type"));

            } catch (Exception e) {
                userschoolbean = null;
                e.printStackTrace();
            }
        }
        return userschoolbean;
    }
}
