/*
 * Tells the push server that a notification was received, by POSTing a JSON action with an id pair
 * and the prefixed device id to the acceptResultNotification endpoint. The reply is parsed into a
 * ReturnBean.
 */
package org.androidpn.client.manager;

import android.content.Context;

import com.cylalix.wicity.core.DataUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 消息已读
 */
public class MsgReadManager extends AbstractManager<ReturnBean> {
    public MsgReadManager(Context context, String httpUrl) {
        // The endpoint path is appended to the base, so passing PushUitls.sUrl gives the api url
        // plus "/acceptResultNotification".
        super(httpUrl + "/acceptResultNotification");
    }

    /**
     * Reports a notification as accepted. result is always sent as 0. Build errors are only
     * printed and nothing is sent.
     */
    public void read(String notificationId, String msgId, String deviceid) {
        JSONObject param = new JSONObject();
        try {
            param.put("action", "acceptResultNotification");
            JSONObject body = new JSONObject();
            body.put("notificationId", notificationId);
            body.put("msgId", msgId);
            // The "campus_" prefix matches the device id form used by bind and unbind.
            body.put("deviceid", "campus_" + deviceid);
            body.put("result", 0);
            param.put("body", body);
            startManager(new StringEntity(param.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ReturnBean paserJSON(String result) {
        JSONObject jsonObject = DataUtils.stringToJsonObject(result);
        // The listener's end gets null when the body is not a JSON object.
        return jsonObject == null ? null : ReturnBean.paserReturnBean(jsonObject);
    }

}
