/*
 * Decrypts and parses a list reply into a SchoolListResponseBean whose schools are SchoolBean id
 * and name pairs, choosing which JSON keys to read by the type passed to the constructor. All
 * three branches read result.list, but type 0 reads school_id and school_name, type 2 reads
 * schoolZoneId and zoneName, and any other value reads schoolOrganizationId and organizationName.
 * Null or empty input and any exception while parsing give null.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.activity.bean.SchoolBean;
import com.jalvoza.campus.activity.bean.SchoolListResponseBean;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolManager extends AbstractWebLoadManager<SchoolListResponseBean> {

    /**
     * Type codes compared with the constructor argument in paserJSON; 1 has no branch of its own
     * and lands in the final else along with every other unmatched value.
     */
    public static int TYPE_SHOOL = 0, YPTE_CHILD = 1,TYPE_XIAOQU=2;
    /**
     * Set once at construction, so one instance always parses with the same key set; different
     * list kinds need different instances.
     */
    private int type;

    public SchoolManager(Context context, String provider, int type) {
        super(context, provider);
        this.type = type;
    }

    @Override
    protected SchoolListResponseBean paserJSON(String json) {
        SchoolListResponseBean responseBean = null;
        if (StringUtil.isNullOrEmpty(json)) {
            responseBean = null;
        } else {
            // The reply is decrypted once before branching, so each branch parses the AES.decrypt
            // output rather than the raw string.
            json = AES.decrypt(json);
            if (this.type == TYPE_SHOOL) {//得到学校列表
                try {
                    responseBean = new SchoolListResponseBean();
                    JSONObject object = new JSONObject(json);
                    JSONObject jo = object.optJSONObject("result");
                    // If "result" is missing or not an object, jo is null, this call throws, and
                    // the catch returns null instead of an empty bean.
                    JSONArray array = jo.optJSONArray("list");
                    // A missing or empty "list" array returns a bean with no schools set rather
                    // than an empty list.
                    if (array != null && array.length() > 0) {
                        ArrayList<SchoolBean> schools = new ArrayList<SchoolBean>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject schoolObj = array.optJSONObject(i);
                            SchoolBean schoolBean = new SchoolBean();
                            schoolBean.setId(schoolObj.optString("school_id"));
                            schoolBean.setName(schoolObj.optString("school_name"));
                            schools.add(schoolBean);
                        }
                        responseBean.setSchools(schools);
                    }
                } catch (Exception e) {
                    responseBean = null;
                    e.printStackTrace();
                }
            } else if (type == TYPE_XIAOQU) {
                try {
                    responseBean = new SchoolListResponseBean();
                    JSONObject object = new JSONObject(json);
                    JSONObject jo = object.optJSONObject("result");
                    JSONArray array = jo.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        ArrayList<SchoolBean> schools = new ArrayList<SchoolBean>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject schoolObj = array.optJSONObject(i);
                            SchoolBean schoolBean = new SchoolBean();
                            schoolBean.setId(schoolObj.optString("schoolZoneId"));
                            schoolBean.setName(schoolObj.optString("zoneName"));
                            schools.add(schoolBean);
                        }
                        responseBean.setSchools(schools);
                    }
                } catch (Exception e) {
                    responseBean = null;
                    e.printStackTrace();
                }
            } else {//得到学院列表
                try {
                    responseBean = new SchoolListResponseBean();
                    JSONObject object = new JSONObject(json);
                    JSONObject jo = object.optJSONObject("result");
                    JSONArray array = jo.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        ArrayList<SchoolBean> schools = new ArrayList<SchoolBean>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject schoolObj = array.optJSONObject(i);
                            SchoolBean schoolBean = new SchoolBean();
                            schoolBean.setId(schoolObj.optString("schoolOrganizationId"));
                            schoolBean.setName(schoolObj.optString("organizationName"));
                            schools.add(schoolBean);
                        }
                        responseBean.setSchools(schools);
                    }
                } catch (Exception e) {
                    responseBean = null;
                    e.printStackTrace();
                }
            }
        }
        return responseBean;
    }

}
