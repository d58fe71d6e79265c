/*
 * Parses the pull reply that PullMessageService requests into PushMessage objects. Unlike
 * GetMessageManager, it sets no read flag; the service marks each stored message read 1 itself and
 * stamps its own receipt time.
 */
package org.androidpn.client.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.androidpn.client.PushMessage;

public class PullMessageManager extends AbstractWebLoadManager<List<PushMessage>> {
    public PullMessageManager(Context context, String httpUrl) {
        super(context, httpUrl);
    }

    @Override
    protected List<PushMessage> paserJSON(String result) {
        // An unparsable body makes this null and falls through to the final null return.
        JSONObject jsonObject = DataUtils.stringToJsonObject(result);
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("message");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<PushMessage> list = new ArrayList<PushMessage>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    PushMessage msg = new PushMessage();
                    msg.setId(object.optString("id"));
                    msg.setContent(object.optString("content"));
                    // sendtime is filled from createDate, but PullMessageService saves its receipt
                    // time as the message time instead.
                    msg.setSendtime(object.optString("createDate"));
                    msg.setTitle(object.optString("title"));
                    msg.setUri(object.optString("uri"));
                    msg.setMsgId(object.optString("msgId"));

                    msg.setPushGroupFlag(object.optString("pushGroupFlag"));

                    list.add(msg);
                }
                return list;
            }
        }
        // A missing or empty "message" array also returns null, which OnPaserComplete treats as
        // nothing to notify.
        return null;
    }

}
