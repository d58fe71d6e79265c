/*
 * Fetches the list of feedback categories with an encrypted "user.getFeedbackType" request and
 * shows each category's name and remote icon in a grid. Tapping a category opens
 * CampusFeedBackActivity with that category's id and name as the "type" and "name" extras. The
 * submit button instead opens a web view listing past feedback for the stored user token. If the
 * fetch fails or returns no categories, a toast is shown and the screen closes.
 */
package com.jalvoza.campus.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.NewToast;
import com.cmcc.campus.plus.core.views.WebImageView;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.manager.FeedBackMainManager;
import com.jalvoza.campus.activity.userinfo.bean.FeedBackBean;
import com.jalvoza.campus.utils.ErrorCodeDefinition;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.IPUtils;
import com.jalvoza.campus.utils.LoginUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class CampusFeedBackMainActivity extends HomeBaseActivity implements
        View.OnClickListener {

    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private GridView gridView;

    /**
     * The item listener is attached before any adapter exists. The adapter is set only after a
     * successful fetch, so clicks can only reach real category items.
     */
    public void initUI() {
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        gridView = (GridView) findViewById(R.id.gridview);
        btnSubmit.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(CampusFeedBackMainActivity.this,
                        CampusFeedBackActivity.class);
                // Works only because FeedBackBaseAdapter.getItem returns the FeedBackBean itself
                // at that position.
                FeedBackBean bean = (FeedBackBean) gridView.getAdapter()
                        .getItem(position);
                intent.putExtra("type", bean.feedBackTypeId);
                intent.putExtra("name", bean.typeName);
                startActivity(intent);
            }
        });

        // Starts the category fetch last, after the listener and widgets are ready.
        getFeedInfo();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnSubmit:
            // Appends the stored usertokenId directly to the history page address, then opens it
            // in a web view titled "历史记录".
            LoginUtils
                    .getInstance(CampusFeedBackMainActivity.this)
                    .toWebview(
                            IPUtils.history_feedBack
                                    + PreferenceUtils.getInstance()
                                            .getSettingStr("usertokenId", ""),
                            "历史记录");
            break;

        default:
            break;
        }
    }

    private void getFeedInfo() {

        FeedBackMainManager manager = new FeedBackMainManager(
                CampusFeedBackMainActivity.this, HttpUrl.REG_URL);
        manager.setManagerListener(mFeedbackTypeListener);
        manager.startManager(buildFeedbackTypeRequestEntity());
    }

    /**
     * Shows the loading dialog when the request starts and closes it on every outcome.
     */
    private AbstractWebLoadManager.OnWebLoadListener<FeedBackBean> mFeedbackTypeListener = new AbstractWebLoadManager.OnWebLoadListener<FeedBackBean>() {
        @Override
        public void OnStart() {
            showDialog();
        }

        @Override
        public void OnCancel() {
            dismissDialog();
        }

        @Override
        public void OnError(String error) {
            dismissDialog();
        }

        @Override
        public void OnPaserComplete(FeedBackBean t) {
            dismissDialog();
            if (t != null) {
                // Both a failure code and an empty category list are treated as errors, so the
                // grid is never shown empty.
                if (ErrorCodeDefinition.isSuccess(t.retCode) && t.beans.size()>0) {
                    gridView.setAdapter(new FeedBackBaseAdapter(t.beans));

                } else {
                    NewToast.makeToast(getApplicationContext(), "获取反馈信息失败", 3000)
                            .show();
                    // Finishing here returns the user to the previous screen, because there are no
                    // categories to pick from.
                    finish();
                }
            } else {
                NewToast.makeToast(getApplicationContext(), "获取反馈信息失败", 3000)
                        .show();
                finish();
            }
        }
    };

    /**
     * Sends {"method":"user.getFeedbackType","params":{}}, AES-encrypted as a UTF-8 StringEntity,
     * or null if building or encoding fails.
     */
    private HttpEntity buildFeedbackTypeRequestEntity() {
        JSONObject method = new JSONObject();
        JSONObject jsonObject;
        try {
            method.put("method", "user.getFeedbackType");
            jsonObject = new JSONObject();

            method.put("params", jsonObject);
            return new StringEntity(AES.encrypt(method.toString()), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    private ProgressDialog mProgressDialog;

    private void showDialog() {

        mProgressDialog = ProgressDialog.show(this, null,
                getString(R.string.loading_message));
        // Cancelable so the back key can close the dialog while the request is still running.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void dismissDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Holds the category list from the server response and serves each bean as the item at its
     * position.
     */
    class FeedBackBaseAdapter extends BaseAdapter {
        ArrayList<FeedBackBean> beans;

        FeedBackBaseAdapter(ArrayList<FeedBackBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since the beans carry no numeric id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.feed_back_main_item, null);
                viewholder = new ViewHolder();
                convertView.setTag(viewholder);
                viewholder.tv = (TextView) convertView.findViewById(R.id.name);
                viewholder.webIcon = (WebImageView) convertView
                        .findViewById(R.id.img);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            FeedBackBean bean = beans.get(position);
            viewholder.tv.setText(bean.typeName);

            // The icon loads asynchronously from the category's imgUrl each time a row is bound,
            // including for recycled views.
            viewholder.webIcon.setURLAsync(bean.imgUrl);
            return convertView;
        }

        class ViewHolder {
            public TextView tv;

            public WebImageView webIcon;

        }
    }

    @Override
    public int getResId() {
        return R.layout.user_feedback_main;
    }

}
