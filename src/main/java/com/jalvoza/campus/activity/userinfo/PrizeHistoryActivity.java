/*
 * Shows the current user's prize-draw wins for roughly the past month in a list. onCreate binds
 * the views and then posts one JSON request through PrizeHistoryListManager. The anonymous
 * listener then drives the screen: OnStart opens a cancelable progress dialog, and the error and
 * result callbacks close it and either fill the list through setUpListView or show the empty-state
 * text. The no_data view is shared state: it shows a loading message first and is swapped for the
 * list only when results arrive.
 */
package com.jalvoza.campus.activity.userinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.DateTimeUtils;
import com.cmcc.campus.plus.core.utils.DateUtils;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.adapter.PrizeHistoryListAdapter;
import com.jalvoza.campus.activity.userinfo.bean.PrizeHistoryBean;
import com.jalvoza.campus.activity.userinfo.manager.PrizeHistoryListManager;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeHistoryActivity extends Activity implements View.OnClickListener {

    /**
     * Created by showDialog and replaced each time a new dialog is shown; it stays null until the
     * first request starts.
     */
    private ProgressDialog mProgressDialog;
    private ListView mListView;
    /**
     * Serves as both the loading indicator and the empty-state message; its visibility is toggled
     * against mListView.
     */
    private TextView no_data;
    private ImageView colse_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prize_history_list);
        // Views must be bound before the request starts, because the listener callbacks write to
        // no_data and mListView.
        initView();
        loadPrizeHistoryList();
    }

    private void initView() {
        no_data = (TextView) findViewById(R.id.no_data);
        no_data.setVisibility(View.VISIBLE);
        no_data.setText("正在获取数据.....");
        mListView = (ListView) findViewById(R.id.histoty_list);
        colse_btn = (ImageView) findViewById(R.id.colse_btn);
        colse_btn.setOnClickListener(this);
    }

    private void setUpListView(List<PrizeHistoryBean> list) {

        // These options are handed to the adapter for every row image. The default icon stands in
        // while loading, for an empty URI and on failure. RGB_565 uses two bytes per pixel instead
        // of the four ARGB_8888 needs.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.icon_default).build();
        PrizeHistoryListAdapter adpapter = new PrizeHistoryListAdapter(this,
                list, options);
        mListView.setAdapter(adpapter);
        // Swaps the status text for the list now that rows exist.
        no_data.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private AbstractWebLoadManager.OnWebLoadListener<List<PrizeHistoryBean>> prizeHistoryListListener = new AbstractWebLoadManager.OnWebLoadListener<List<PrizeHistoryBean>>() {

        @Override
        public void OnCancel() {
            // A cancelled load only closes the dialog, so no_data keeps its loading text.
            dismissDialog();

        }

        @Override
        public void OnError(String what) {
            dismissDialog();
            // The server's message is toasted and the empty-state text replaces the loading text,
            // so an error looks the same as having no wins.
            NewToast.makeToast(getApplicationContext(), what,
                    3000).show();
            no_data.setText("您近1个月暂无中奖纪录");
            no_data.setVisibility(View.VISIBLE);
        }

        @Override
        public void OnPaserComplete(List<PrizeHistoryBean> result) {
            dismissDialog();
            // A null or empty result is treated as having no records rather than showing an empty
            // list view.
            if (null == result || result.size() <= 0) {
                NewToast.makeToast(getApplicationContext(), "暂无历史记录",
                        3000).show();
                no_data.setText("您近1个月暂无中奖纪录");
                no_data.setVisibility(View.VISIBLE);
            } else {
                setUpListView(result);
            }
        }

        @Override
        public void OnStart() {
            showDialog();
        }

    };

    /**
     * Called once from onCreate. The listener set here receives the start, error, cancel and
     * result callbacks.
     */
    private void loadPrizeHistoryList() {
        PrizeHistoryListManager manager = new PrizeHistoryListManager(this,
                "http://203.0.113.10:18083/mkt/service/proxy");
        manager.setManagerListener(prizeHistoryListListener);
        manager.startManager(getPrizeListEntity());
    }

    /**
     * Builds the request body as a UTF-8 JSON string holding a serviceName, a callType and a
     * nested params object. If building or encoding fails, the exception is printed and null is
     * returned, and loadPrizeHistoryList passes that straight to startManager.
     */
    private HttpEntity getPrizeListEntity() {
        // Reads the stored user id and falls back to the supplied default when the setting is
        // absent.
        String userId = LoginUtils.getInstance(getApplicationContext())
                .getSettingStr("user_userId", "");
        JSONObject entity = new JSONObject();
        try {
            entity.put("serviceName", "mkt_lty_myJoinHis_list_req");
            entity.put("callType", "001");
            JSONObject params = new JSONObject();
            params.put("userId", userId);
            // The window runs from the date DateUtils.PrevMonth gives for now up to today. The '-'
            // separators are stripped from both formatted strings before they are sent.
            params.put("startDt",
                    DateUtils.PrevMonth(new Date()).replaceAll("-", ""));
            params.put("endDt", DateTimeUtils
                    .Datetime2String(new Date(), 5)
                    .replaceAll("-", ""));
            params.put("hitMode", "1");
            params.put("ucode", PhoneUtils.getDeviceId(this));
            params.put("ip", Tools.getLocalIpAddress());
            params.put("areaCode", CampusApplication.CITY_ID);
            params.put("phoneVer", android.os.Build.MODEL);
            // Prevents a doubled prefix. A release string that already contains "android" in any
            // letter case is sent unchanged; otherwise "android" is prepended, so a release of X
            // is sent as androidX.
            if (android.os.Build.VERSION.RELEASE.toUpperCase().indexOf(
                    "ANDROID") != -1) {
                params.put("phoneSysVer", android.os.Build.VERSION.RELEASE);
            } else {
                params.put("phoneSysVer", "android"
                        + android.os.Build.VERSION.RELEASE);
            }
            params.put("ua", "");
            params.put("channelId", CampusApplication.CHANNEL_ID);
            // Only the first page of at most 100 records is requested, and nothing beyond it is
            // fetched.
            params.put("pageSize", "100");
            params.put("currentPage", "1");
            entity.put("params", params);
            return new StringEntity(entity.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.colse_btn:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog that is still showing from outliving its window when the
        // activity is destroyed mid-load.
        dismissDialog();
    }

    private void dismissDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showDialog() {
        // The guard stops a second dialog from stacking on one that is already showing. The dialog
        // is cancelable so the back key can close it.
        if (null == mProgressDialog || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(this, null,
                    getString(R.string.loading_message));
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

}
