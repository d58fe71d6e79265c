/*
 * Hosts a WebView showing a course list by week, under a hand-built title bar with a back button,
 * a center week label and a right action button. The label starts as a placeholder and, after
 * every page load, is reset by getCurrentWeeks from the "WeeksCourseCache" record. Tapping the
 * label opens a popup list of 30 weeks. Choosing a week updates the label and calls the page's
 * selcetWeeklyMsg with the week number, counting from 1. The right button calls the page's
 * tianjia, and coming back to the activity calls refreshViewData. A VellenixJsInterface is exposed
 * to the page under the name vellenixTools.
 */
package com.vellenix.campus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.ToolHelper;
import com.vellenix.campus.adapter.VellenixGroupAdapter;
import com.vellenix.campus.utils.VellenixJsInterface;
import com.vellenix.campus.utils.VellenixTools;
import com.cylalix.common.core.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：选择课程列表
 */
public class WeeksCourseActivity extends WebViewActivity {
    /**
     * Container that wraps the week list and is handed to the popup as its content.
     */
    private View view;
    private ListView lv_group;
    /**
     * Created lazily on the first label tap and reused afterwards; null means the list has never
     * been opened.
     */
    private PopupWindow popupWindow;
    private RelativeLayout titleLayout;
    private ImageButton leftImageButton;
    private Button rightButton;
    private TextView textView;
    /**
     * Index i holds the label for week i+1, so a list position maps directly to a week number.
     */
    private List<String> groups;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VellenixTools vellenixTools = new VellenixTools(this);
        titleLayout = new RelativeLayout(this);
        // Title bar is 45 dp high, converted to pixels by DipToPixels.
        titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, vellenixTools.DipToPixels(45)));
        titleLayout.setBackgroundColor(Color.parseColor("#00afec"));

        leftImageButton = new ImageButton(this);
        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(vellenixTools.DipToPixels(18), vellenixTools.DipToPixels(18));
        leftLayoutParams.setMargins(vellenixTools.DipToPixels(10), 0, 0, 0);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftImageButton.setLayoutParams(leftLayoutParams);
        leftImageButton.setPadding(vellenixTools.DipToPixels(15), vellenixTools.DipToPixels(15), vellenixTools.DipToPixels(15), vellenixTools.DipToPixels(15));
        leftImageButton.setBackgroundResource(R.drawable.title_back);
        titleLayout.addView(leftImageButton);

        textView = new TextView(this);
        // Placeholder shown until the first onPageFinished replaces it.
        textView.setText("正在获取周信息...");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 60 dp side margins keep the centered label clear of the two 18 dp buttons.
        layoutParams.setMargins(vellenixTools.DipToPixels(60), 0, vellenixTools.DipToPixels(60), 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(18);
        textView.setTextColor(Color.WHITE);
        // A single line keeps the title bar at one row however long the label is.
        textView.setSingleLine(true);
        titleLayout.addView(textView);

        rightButton = new Button(this);
        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(vellenixTools.DipToPixels(18), vellenixTools.DipToPixels(18));
        rightLayoutParams.setMargins(0, 0, vellenixTools.DipToPixels(14), 0);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightButton.setGravity(Gravity.CENTER_HORIZONTAL);
        rightButton.setLayoutParams(rightLayoutParams);
        rightButton.setBackgroundResource(R.drawable.title_action);
        titleLayout.addView(rightButton);

        // addTitle comes from WebViewActivity and places the bar above the web content.
        addTitle(titleLayout);
        vellenixTools.initWebView(getWebView());
        // The bridge is registered before loadUrl, so the page can reach vellenixTools from its
        // first script.
        getWebView().addJavascriptInterface(new VellenixJsInterface(this), "vellenixTools");
        getWebView().loadUrl("http://203.0.113.10:50002/timetable/html/lrbHtml/selcetCourseList.html");
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to other sites open in the browser, away from this page's JS bridge
                if (url.startsWith("http") && !Uri.parse(view.getUrl()).getHost().equals(Uri.parse(url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Loads in place and returns true because the load has already been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A loading dialog appears for each page start and is closed in onPageFinished.
                ToolHelper.showDialog(WeeksCourseActivity.this, "数据加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // After each load the label is re-read from the stored record; on an exception
                    // the previous text stays.
                    textView.setText(getCurrentWeeks());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
                // The dialog closes only after the label has been updated.
                ToolHelper.dissDialog();
            }

            @Override
            public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
                // 证书无效时取消加载
                handler.cancel();
            }
        });

        leftImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeeksCourseActivity.this.finish();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The popup is anchored just below the title bar.
                    showWindow(titleLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls the page's tianjia function; nothing is read back.
                getWebView().loadUrl("javascript:tianjia()");
            }
        });


    }

    /**
     * Builds the week popup on the first call and shows it on every call. The list, adapter and 30
     * labels are created once, so later calls reuse them unchanged.
     */
    private void showWindow(View parent) throws Exception {
        if (popupWindow == null) {
            lv_group = new ListView(this);
            lv_group.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv_group.setHeaderDividersEnabled(true);
            lv_group.setFooterDividersEnabled(true);
            lv_group.setDivider(new ColorDrawable(Color.WHITE));
            lv_group.setBackgroundColor(Color.parseColor("#00afec"));
            lv_group.setDividerHeight(1);
            lv_group.setCacheColorHint(Color.parseColor("#00afec"));
            RelativeLayout layout = new RelativeLayout(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(lv_group);
            this.view = layout;
            groups = new ArrayList<String>();
            // Labels run from "第1周" to "第30周"; the count is fixed at 30.
            for (int i = 0; i < 30; i++) {
                groups.add("第" + (i + 1) + "周");
            }
            VellenixGroupAdapter groupAdapter = new VellenixGroupAdapter(this, groups);
            lv_group.setAdapter(groupAdapter);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The popup takes four fifths of each screen dimension: on 1080x1920 it is 864x1536.
            popupWindow = new PopupWindow(view, wm.getDefaultDisplay().getWidth() - wm.getDefaultDisplay().getWidth() / 5, wm.getDefaultDisplay().getHeight() - wm.getDefaultDisplay().getHeight() / 5);
        }
        // These settings are reapplied on every show; the BitmapDrawable background lets an
        // outside touch dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Centering offset: (1080 / 2) - (864 / 2) = 108 px on that screen. It is an x offset from
        // the parent's left edge, so the popup is centered when the title bar spans the full
        // width.
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;

        popupWindow.showAsDropDown(parent, xPos, 5);
        // Reassigned on each show, replacing the previous listener with identical behavior.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int groupPostion,
                                    long id) {
                // Position 0 shows "第1周" and sends week 1 to the page on the next line.
                textView.setText(groups.get(groupPostion));
                getWebView().loadUrl("javascript:selcetWeeklyMsg(" + (groupPostion + 1) + ")");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Returns the title label. The "第1周" default survives only if reading the record throws.
     */
    public String getCurrentWeeks() {
        String currentWeeks = "第1周";
        try {

            currentWeeks = new VellenixJsInterface(this).findRecord("WeeksCourseCache");
            // An empty string, the literal "undefined" or null all give the fallback message;
            // "".equals(null) is false, so null still reaches the third test.
            if ("".equals(currentWeeks) || "undefined".equals(currentWeeks) || currentWeeks == null) {
                currentWeeks = "无法获取周信息";
            } else {
                // Strips any existing 第 and 周 and wraps the rest again, so both "3" and "第3周"
                // become "第3周".
                currentWeeks = "第" + currentWeeks.replace("第", "").replace("周", "") + "周";
            }
            System.out.println("WeeksCourseCache Get：" + currentWeeks);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentWeeks;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(WeeksCourseActivity.class.getName(), "onRestart");
        // Only on a restart, not on the first start, the page is asked to refresh its data.
        getWebView().loadUrl("javascript:refreshViewData()");
    }
}
