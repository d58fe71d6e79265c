/*
 * Reports page visits to a statistics server. onCreate checks the activity's getUpdateLog switch
 * and, when it is on, posts a JSON body built by getJson through a one-off UpdateLogManager whose
 * listener callbacks and response parsing do nothing, so the upload is fire-and-forget. onResume,
 * onPause and onKeyEvent have empty bodies.
 */
package com.cylalix.common.core.count;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.utils.IPUtils;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MobclickAgent {
    /**
     * The server's reply is never used, so paserJSON returns null and String serves only as the
     * generic type.
     */
    static class UpdateLogManager extends AbstractWebLoadManager<String> {

        public UpdateLogManager(Context context, String url) {
            super(context, url);
        }

        @Override
        protected String paserJSON(String json) {
            return null;
        }
    }

    /**
     * Shared formatter for create_time: four-digit year, month and day, then 24-hour time to the
     * second.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 上传页面访问统计数据
     */

    public static void onCreate(HomeBaseActivity context, String title) {
        // 判断后台开关是否开启
        if (context.getUpdateLog()) {
            // 上传
            UpdateLogManager manager = new UpdateLogManager(context,
                    IPUtils.mobclick_url);

            // The only checked failure here is UnsupportedEncodingException from building the
            // StringEntity; it is printed and the upload is skipped.
            try {
                manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {
                    }

                    @Override
                    public void OnCancel() {
                    }

                    @Override
                    public void OnError(String error) {
                    }

                    @Override
                    public void OnPaserComplete(String t) {
                    }
                });
                // The body is encoded as UTF-8 so Chinese titles and names reach the server
                // intact.
                manager.startManager(new StringEntity(getJson(context, title), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    public static void onResume(Context context) {

    }

    public static void onPause() {
    }

    public static void onKeyEvent() {

    }

    /**
     * 获取数据包
     *
     * @param context 当前页面
     * @param title   页面标题，为空时取页面自身标题
     * @return 请求体JSON字符串
     */
    private static String getJson(Context context, String title) {
        // 外层
        JSONObject topJsonObject = new JSONObject();
        // 参数
        JSONObject parJsonObject = new JSONObject();
        // A JSONException from any put is printed, and whatever was added before it still goes
        // out, since topJsonObject is returned either way.
        try {
            // 写入外层
            topJsonObject.put("method", "statsticService");
            // params is attached before it is filled; JSONObject keeps the reference, so the later
            // puts still appear in the serialized output.
            topJsonObject.put("params", parJsonObject);
            // 写入参数
            parJsonObject.put("user_name", LoginUtils.getInstance(context).getSettingStr("user_name", ""));
            parJsonObject.put("user_type", LoginUtils.getInstance(context).getSettingStr("userType", ""));
            parJsonObject.put("current_place", LoginUtils.getInstance(context).getSettingStr("school_id", ""));
            parJsonObject.put("create_time", FORMAT.format(new Date()));
            // active is the simple class name of the activity, without its package.
            parJsonObject.put("active", context.getClass().getSimpleName());
            parJsonObject.put("ip", Tools.getLocalIpAddress());
            parJsonObject.put("user_id", LoginUtils.getInstance(context).getSettingStr("user_userId", ""));
            if (TextUtils.isEmpty(title)) {
                // The cast holds because the only caller passes a HomeBaseActivity; an empty or
                // null title falls back to the activity's own title.
                parJsonObject.put("active_content", ((HomeBaseActivity) context).getActivityTitle());
            } else {
                parJsonObject.put("active_content", title);
            }

            parJsonObject.put("user_source", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topJsonObject.toString();
    }
}
