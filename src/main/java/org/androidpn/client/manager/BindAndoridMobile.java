/*
 * Binds this device to a mobile number on the push server by posting a JSON action with deviceid,
 * mobile, app version and appType. The reply is parsed into a ReturnBean, or into null when the
 * body is not a JSON object.
 */
package org.androidpn.client.manager;

import android.content.Context;
import android.util.Log;

import com.jalvoza.campus.utils.Tools;
import com.cylalix.wicity.core.DataUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * <p>Description: 设备和账号绑定</p>
 */
public class BindAndoridMobile extends AbstractManager<ReturnBean> {

    public BindAndoridMobile(String httpUrl) {
        super(httpUrl + "/bindAndoridMobile");
    }

    public void bind(Context context, String deviceid, String mobile) {
        JSONObject param = new JSONObject();
        try {
            param.put("action", "bindAndoridMobile");
            JSONObject body = new JSONObject();
            body.put("deviceid", "campus_" + deviceid);
            body.put("mobile", mobile);
            body.put("version", Tools.getVersionName(context));
            param.put("body", body);
            body.put("appType", "campus");

            Log.e("content", param.toString());
            startManager(new StringEntity(param.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ReturnBean paserJSON(String result) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(result);
        return jsonObject == null ? null : ReturnBean.paserReturnBean(jsonObject);
    }


}
