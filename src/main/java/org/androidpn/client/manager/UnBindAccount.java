/*
 * Removes the device-to-mobile binding on the push server, like BindAndoridMobile but without the
 * app version. Callers read the parsed ReturnBean through an AbstractManager listener; it is null
 * on a failed request or a non-JSON reply.
 */
package org.androidpn.client.manager;

import com.cylalix.wicity.core.DataUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UnBindAccount extends AbstractManager<ReturnBean> {

    public UnBindAccount(String httpUrl) {
        super(httpUrl + "/unBindMobile");
    }

    public void unBind(String deviceid, String mobile) {
        JSONObject param = new JSONObject();
        try {
            param.put("action", "unBindMobile");
            JSONObject body = new JSONObject();
            body.put("deviceid", "campus_" + deviceid);
            body.put("mobile", mobile);
            param.put("body", body);
            body.put("appType", "campus");
            startManager(new StringEntity(param.toString(), "utf-8"));
        } catch (Exception e) {
            // Errors while building the request are printed and swallowed, and no request is made.
            e.printStackTrace();
        }
    }

    @Override
    public ReturnBean paserJSON(String result) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(result);
        return jsonObject == null ? null : ReturnBean.paserReturnBean(jsonObject);
    }


}
