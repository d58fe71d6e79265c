/*
 * Loads push messages through the shared web-load base class and turns the JSON reply into
 * PushMessage objects. The static parser reads the "message" array, copies each entry's fields and
 * maps the server read flag to the app's inverted read value.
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

public class GetMessageManager extends AbstractWebLoadManager<List<PushMessage>> {

    public GetMessageManager(Context context, String httpUrl) {
        super(context, httpUrl);
    }

    @Override
    protected List<PushMessage> paserJSON(String result) {

        // Delegates to the static parser, so the background load and loadMoreItem parse replies
        // the same way.
        return prserGetJSON(result);
    }

    /**
     * Shared with PushMessageAdapter. Returns null for unparsable input, a missing "message"
     * array, or an empty array.
     */
    public static List<PushMessage> prserGetJSON(String result) {
        List<PushMessage> list = null;
        JSONObject jsonObject;
        try {
            // A parse exception and a null object both end here with null, never an empty list.
            jsonObject = DataUtils.stringToJsonObject(result);
            if (jsonObject == null) {
                return list;
            }
        } catch (Exception e) {
            return list;
        }

        JSONArray jsonArray = jsonObject.optJSONArray("message");
        if (jsonArray != null && jsonArray.length() > 0) {
            list = new ArrayList<PushMessage>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                PushMessage msg = new PushMessage();
                // optString yields an empty string for a missing key, so absent fields become ""
                // rather than null.
                msg.setId(object.optString("id"));
                msg.setContent(object.optString("content"));
                // createDate goes into sendtime; loadMoreItem later copies sendtime into time for
                // display.
                msg.setSendtime(object.optString("createDate"));
                // Server flag "0" (unread) is stored as read 1. Any other or missing flag becomes
                // 0.
                if (object.optString("flag").equals("0")) {
                    //0:未读
                    msg.setRead(1);
                } else {
                    //1:已读
                    msg.setRead(0);
                }
                msg.setTitle(object.optString("title"));
                msg.setUri(object.optString("uri"));
                msg.setMsgId(object.optString("msgId"));
                msg.setPushGroupFlag(object.optString("pushGroupFlag"));
                // Entries keep server order, so the list matches the page the adapter requested.
                list.add(msg);
            }
        }
        return list;
    }


}
