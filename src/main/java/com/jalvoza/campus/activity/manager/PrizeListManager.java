/*
 * Parses a prize history reply into a PrizeHistory, taking "msg_state" as the state and turning
 * each object in the "date" array into a PrizeBean with seven string fields. The raw input is
 * logged with Log.e before parsing, and a JSONException from malformed JSON makes the result null.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;
import android.util.Log;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.PrizeBean;
import com.jalvoza.campus.activity.bean.PrizeHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeListManager extends AbstractWebLoadManager<PrizeHistory> {

    public PrizeListManager(Context context, String provider) {
        super(context, provider);
    }

    @Override
    protected PrizeHistory paserJSON(String json) {
        Log.e("prize", json);
        PrizeHistory history = null;
        try {

            history = new PrizeHistory();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject == null) {
                return null;
            }
            history.setMsg_state(jsonObject.optString("msg_state"));
            // The list is read from the key "date", not "data"; a missing or empty array leaves
            // the prize list unset while msg_state is still returned.
            JSONArray array = jsonObject.optJSONArray("date");
            if (array != null && array.length() > 0) {
                List<PrizeBean> list = new ArrayList<PrizeBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject dateObj = array.optJSONObject(i);
                    PrizeBean pb = new PrizeBean();
                    // Each JSON key matches its setter name, for example "prize_time" feeds
                    // setPrize_time, so the bean mirrors the reply field for field.
                    pb.setAct_id(dateObj.optString("act_id"));
                    pb.setPrize_desc(dateObj.optString("prize_desc"));
                    pb.setPrize_id(dateObj.optString("prize_id"));
                    pb.setPrize_name(dateObj.optString("prize_name"));
                    pb.setPrize_time(dateObj.optString("prize_time"));
                    pb.setPrize_type(dateObj.optString("prize_type"));
                    pb.setUser_id(dateObj.optString("user_id"));
                    list.add(pb);
                }
                history.setPrizelist(list);

            }
        } catch (JSONException e) {
            history = null;
            e.printStackTrace();
        }

        return history;
    }

}
