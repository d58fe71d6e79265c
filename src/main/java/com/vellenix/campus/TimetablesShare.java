/*
 * Builds a full-screen popup with three timetable sharing actions, all driven through one
 * VellenixJsInterface bridge. The first action reads the stored user id and uses that id as the
 * key of a second record holding timetable JSON. It joins selected fields into a comma-separated
 * string, posts it to a server, and opens a web view on a share page that carries the returned
 * "cc" value. The second action opens a web view on a fixed page, and the third only closes. Every
 * action dismisses the popup at once, so the request callbacks run after the window is gone.
 * showPopupWindow toggles visibility.
 */
package com.vellenix.campus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.Toast;

import com.jalvoza.campus.R;
import com.vellenix.campus.json.JSONObject;
import com.vellenix.campus.utils.VellenixJsInterface;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wicity.core.afinal.http.AjaxParams;

/**
 * 功能：底部分享信息
 */
@SuppressLint("InflateParams")
public class TimetablesShare extends PopupWindow {
    /**
     * Inflated layout used as the popup content; the three click targets are looked up inside it.
     */
    private View conentView;
    /**
     * One bridge per popup, used both to read stored records and to open web views.
     */
    private VellenixJsInterface vellenixJsInterface;

    public TimetablesShare(final Activity context) {
        this.vellenixJsInterface = new VellenixJsInterface(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the XML root's layout params are not resolved against a
        // parent; the size set below decides the popup's extent.
        conentView = inflater.inflate(R.layout.timetable_share, null);
        this.setContentView(conentView);
        // 弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // 弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        // 设置此参数获得焦点，否则无法点击
        this.setFocusable(true);
        // 设置外部可点击
        this.setOutsideTouchable(true);
        this.update();
        // A non-null background is what PopupWindow relies on to handle outside touches and the
        // back key on older Android releases, while keeping the overlay see-through.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        ImageView timetable_action_quanzi = (ImageView) conentView.findViewById(R.id.timetable_action_quanzi);
        ImageView timetable_action_erweima = (ImageView) conentView.findViewById(R.id.timetable_action_erweima);
        TableRow timetable_action_share_cancel = (TableRow) conentView.findViewById(R.id.timetable_action_share_cancel);
        timetable_action_quanzi.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                // Two-step lookup: the record under "user_id" yields the id, and that id is itself
                // the key of the record holding the timetable JSON.
                String user_id = TimetablesShare.this.vellenixJsInterface.findRecord("user_id");
                String jsonStr = TimetablesShare.this.vellenixJsInterface.findRecord(user_id);
                try {
                    // A null or empty record sends no request and shows a toast instead; the popup
                    // still closes below.
                    if (jsonStr != null && !"".equals(jsonStr)) {
                        JSONObject obj = new JSONObject(jsonStr);
                        obj = obj.getJSONObject("data");
                        // Fields are joined in a fixed order: user 42, semester 7, weeks 20 and
                        // max_lesson 12 give "42,7,<term_begin>,20,12", with spaces in term_begin
                        // turned into 'T'. A missing key throws, skipping the request.
                        final String url = user_id + "," + obj.getString("semester_id") + "," + obj.getString("term_begin").replace(" ", "T") + "," + obj.getString("weeks") + "," + obj.getString("max_lesson");
                        FinalHttp finalHttp = new FinalHttp();
                        // POST with a single parameter url_cc; the reply arrives later through the
                        // callback below.
                        finalHttp.post("http://203.0.113.10:50002/interface/TimetableurlParAES",
                                new AjaxParams("url_cc", url),
                                new AjaxCallBack<Object>() {

                                    @Override
                                    public void onSuccess(Object t) {
                                        super.onSuccess(t);
                                        try {
                                            // The reply is expected to be JSON text, read through
                                            // toString.
                                            JSONObject jsonObj = new JSONObject(t.toString());
                                            // Only a reply containing "cc" counts as success; any
                                            // other reply gets the same toast as a network
                                            // failure.
                                            if (jsonObj.has("cc")) {
                                                // The cc value is appended as the fft query
                                                // parameter inside the single-quoted object literal
                                                // that buildWebview receives.
                                                TimetablesShare.this.vellenixJsInterface.buildWebview("{url:'wxfMyHTML/shareByquanzi.html?fft="
                                                        + jsonObj.getString("cc")
                                                        + "',button_type:0,button_name:'',button_function:'',button_function_param:''}"
                                                );
                                            } else {
                                                Toast.makeText(context.getApplicationContext(), "无法访问到服务器...",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            // A reply that fails to parse is only logged, with no
                                            // toast.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t, String strMsg) {
                                        super.onFailure(t, strMsg);
                                        // The application context is used because the popup has
                                        // already been dismissed by the time this runs.
                                        Toast.makeText(context.getApplicationContext(), "无法访问到服务器...",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        Toast.makeText(context.getApplicationContext(), "SDK初始化失败...",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A malformed stored record ends up here and is only logged.
                    e.printStackTrace();
                }
                // Runs right after the request is queued, not after its reply.
                dismiss();
            }
        });
        timetable_action_erweima.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                // Opens the fixed page with the same button fields as the share page.
                TimetablesShare.this.vellenixJsInterface.buildWebview("{url:'lrbHtml/erWeiMa.html',button_type:0,button_name:'',button_function:'',button_function_param:''}");
                dismiss();
            }
        });
        timetable_action_share_cancel.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示popupWindow
     */
    @SuppressLint("NewApi")
    public void showPopupWindow(View parent) {
        // A second call while the popup is showing closes it instead of showing it again.
        if (!this.isShowing()) {
            // Centered in the window of the parent view, with no offset.
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

}
