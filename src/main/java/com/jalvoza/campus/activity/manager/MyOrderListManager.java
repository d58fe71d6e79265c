/*
 * Turns an order query reply into a list of MyOrderBean, one for each object in the "obj" array,
 * copying twenty-six string fields key for key into bean fields of the same name. Null input,
 * malformed JSON, and a missing or empty "obj" array each give null, so callers never get an empty
 * list for an empty array. A list can still come back empty if no element of the array is an
 * object.
 */
package com.jalvoza.campus.activity.manager;

import android.content.Context;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.activity.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListManager extends AbstractWebLoadManager<List<MyOrderBean>> {
    public MyOrderListManager(Context context, String url) {
        super(context, url);
    }

    @Override
    protected List<MyOrderBean> paserJSON(String json) {
        List<MyOrderBean> list = null;
        // Only null is checked here; an empty string reaches the JSONObject constructor, which
        // throws JSONException and so also gives null below.
        if (json == null) {
            return null;
        } else {
            try {
                JSONObject jo = new JSONObject(json);
                JSONArray objArray = jo.optJSONArray("obj");
                // An absent or zero-length "obj" returns null rather than an empty list, so
                // callers must read null as no orders.
                if (objArray == null || objArray.length() == 0) {
                    return null;
                } else {
                    list = new ArrayList<MyOrderBean>();
                    JSONObject joObj;
                    for (int i = 0; i < objArray.length(); i++) {
                        joObj = objArray.optJSONObject(i);
                        // Non-object elements are skipped, so for an array like [order, 5, order]
                        // the list holds two beans and list positions no longer match array
                        // indexes.
                        if (joObj != null) {
                            MyOrderBean bean = new MyOrderBean();
                            bean.order_id = joObj.optString("order_id");
                            bean.flow_status = joObj.optString("flow_status");
                            bean.app_code = joObj.optString("app_code");
                            bean.app_name = joObj.optString("app_name");
                            bean.tp_code = joObj.optString("tp_code");
                            bean.tp_name = joObj.optString("tp_name");
                            bean.merchant_id = joObj.optString("merchant_id");
                            bean.merchant_name = joObj.optString("merchant_name");
                            bean.payment_type_flag = joObj.optString("payment_type_flag");
                            bean.prod_id = joObj.optString("prod_id");
                            bean.prod_name = joObj.optString("prod_name");
                            bean.image_url = joObj.optString("image_url");
                            // price, number, total_fee and order_money stay strings; optString
                            // turns a numeric 12.5 into "12.5" and a missing key into "".
                            bean.price = joObj.optString("price");
                            bean.number = joObj.optString("number");
                            bean.total_fee = joObj.optString("total_fee");
                            bean.buyer_id = joObj.optString("buyer_id");
                            bean.call_type = joObj.optString("call_type");
                            bean.notice_url = joObj.optString("notice_url");
                            bean.invalid_time = joObj.optString("invalid_time");
                            bean.app_id = joObj.optString("app_id");
                            bean.app_key = joObj.optString("app_key");
                            bean.rule_id = joObj.optString("rule_id");
                            bean.mobile_system = joObj.optString("mobile_system");
                            bean.create_date = joObj.optString("create_date");
                            bean.refundable = joObj.optString("refundable");
                            bean.order_money = joObj.optString("order_money");
                            list.add(bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return list;
        }
    }
}
