/*
 * Reads the push server's JSON reply into a bean that holds only its message text; any other keys
 * are ignored.
 */
package org.androidpn.client.manager;

import org.json.JSONObject;

/**
 * The push server's reply to bind, unbind and read-ack requests.
 */
public class ReturnBean {

    private String message;

    /**
     * A missing "message" reads as "", never null: PushUitls hands it to Log.e.
     */
    public static ReturnBean paserReturnBean(JSONObject jsonObject) {
        ReturnBean bean = new ReturnBean();
        // optString also turns a non-string value into text, so a number 5 becomes "5".
        bean.message = jsonObject.optString("message");
        return bean;
    }

    public String getMessage() {
        return message;
    }
}
