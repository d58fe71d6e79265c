/*
 * Shows the signed-in user's message list and lets the user open, mark, delete or mark-all-as-read
 * those messages. getUserMessage posts a form to the list endpoint, and mListener passes the
 * parsed list to setUserMessage, which builds a new adapter or shows an empty-state tip. Delete
 * and mark-all-read requests share mhandleMessageListener; on a success flag it broadcasts a read
 * notice and reloads the list through setView. The static mState and isChoose are shared by every
 * instance, so the read filter and the select-all toggle persist across views. onclickSta sets the
 * click mode (3 toggles check marks; anything else opens details) and is handed to each newly
 * built adapter, so the mode survives a reload.
 */
package com.jalvoza.campus.message.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.views.AutoLoadPostListView;
import com.cmcc.campus.plus.core.views.NewToast;
import com.cmcc.campus.plus.core.views.TitleView;
import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.HttpUrl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import org.androidpn.client.NotificationDetailsActivity;

public class MesActivityUserMessageView extends LinearLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private AutoLoadPostListView userlistView;
    /**
     * Set to "0" before a delete and to "1" before mark-all-read.
     */
    private String handletype = "0";
    private TextView nodataView;
    private ProgressDialog mProgressDialog = null;
    public static final String ACTION_SET_UPVIEW = "action_set_upview";
    TitleView tv;
    /**
     * Read filter last requested: "0" unread, "1" read, "" all; reused by setView and by the
     * empty-state text.
     */
    public static String mState = "";
    /**
     * Select-all toggle state; chooseMesAll passes it to pointsMessage and then flips it.
     */
    public static boolean isChoose = false;
    /**
     * 获取消息列表地址；
     */
    private String getMessageListUrl = HttpUrl.Message_HOST + "/cqCityAppFM/news/getNewsAction.action";
    /**
     * 删除某条消息Url；
     */
    private String deleteMessageUrl = HttpUrl.Message_HOST + "/cqCityAppFM/news/updateDelNewsStatusByIdAction.action";
    /**
     * 将全部消息标记为已读Url；
     */
    private String UpdateAllStateUrl = HttpUrl.Message_HOST + "/cqCityAppFM/news/updateReadNewsStatusAllAction.action";
    UserMessageAdapter useradapter;
    /**
     * The currently loaded list; null until the first successful load, which is why the edit and
     * delete methods check it before use.
     */
    List<UserMessage> UserMessages;
    boolean isEditMessage;
    /**
     * Click mode from editMessage: 3 means item clicks toggle check marks instead of opening
     * details.
     */
    private int onclickSta;
    Context mContext;

    public MesActivityUserMessageView(Context context) {
        this(context, null);
    }

    public MesActivityUserMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflates the layout into this view itself, so the findViewById calls below resolve
        // against that layout.
        LayoutInflater.from(context).inflate(R.layout.activity_user_msg, this);
        userlistView = (AutoLoadPostListView) findViewById(R.id.post_message_list);
        userlistView.setTextFilterEnabled(true);
        userlistView.setOnItemClickListener(this);
        userlistView.setOnItemLongClickListener(this);
        nodataView = (TextView) findViewById(R.id.user_empty);
    }

    @Override
    protected void onAttachedToWindow() {

        // The receiver is registered on attach and removed on detach, so it lives only while the
        // view is in a window.
        registMsgReceiver();
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // the catch keeps detach from failing in that case.
        try {
            unregistMsgReceiver();
        } catch (Exception e) {

        }

        super.onDetachedFromWindow();


    }

    public void onResume() {
        setView();
    }

    /**
     * Reloads with the last filter, so a refresh after delete or mark-all-read keeps the same read
     * state.
     */
    public void setView() {
        getUserMessage(mState);
    }

    /**
     * Needs a completed load first, because useradapter is only created in setUserMessage.
     */
    public void filterMessage(String sta) {
        useradapter.getFilter().filter(sta);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserMessage userMessage = (UserMessage) parent.getAdapter().getItem(position);
        // In mark mode a click flips imgSta between 0 and 1, and only entries with 1 are deleted
        // by deleteMesed.
        if (onclickSta == 3) {
            if (userMessage.getImgSta() == 0) {
                userMessage.setImgSta(1);
            } else {
                userMessage.setImgSta(0);
            }
            useradapter.notifyDataSetChanged();
        } else {
            // The message id and the whole message object go to the details screen as extras,
            // along with "Numble" set to 2.
            Intent intent = new Intent(getContext(), NotificationDetailsActivity.class);
            intent.putExtra("MESSAGE_ID", userMessage.getNews_id());
            intent.putExtra("MESSAGE_DETAIL", userMessage);
            intent.putExtra("Numble", 2);
            getContext().startActivity(intent);
        }
    }

    private void registMsgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.androidpn.client.feinno.cqmc.SHOW_NOTIFICATION");
        intentFilter.addAction(ACTION_SET_UPVIEW);
        // Both actions are delivered to msgBroadcastReceiver through the context, not through this
        // view.
        getContext().registerReceiver(msgBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver msgBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("org.androidpn.client.feinno.cqmc.SHOW_NOTIFICATION".equals(action)) {

            } else if (ACTION_SET_UPVIEW.equals(action)) {

            }
        }
    };

    private void unregistMsgReceiver() {
        getContext().unregisterReceiver(msgBroadcastReceiver);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final UserMessage userMessage = (UserMessage) parent.getAdapter().getItem(position);
        new AlertDialog.Builder(getContext()).setTitle(R.string.validate_tip).setMessage(R.string.push_msg_delete)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes only this single entry, using its own id, app id and type
                        // instead of the check-mark selection.
                        deleteMessage(userMessage.getNews_id(), userMessage.getApp_id(), userMessage.getMsh_type());
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * 0：隐藏标记，3：显示标记；
     */
    public void editMessage(int sta) {
        // Stored even for values other than 0 and 3, so onItemClick and later adapters still see
        // it.
        onclickSta = sta;
        if (sta == 3) {
            if (UserMessages != null) {
                // Entering mark mode first clears every check mark, so no earlier selection
                // remains.
                pointsMessage(true);
                useradapter.setShowCheck(sta);
                useradapter.notifyDataSetChanged();
            }

        } else if (sta == 0) {
            if (UserMessages != null) {
                useradapter.setShowCheck(sta);
                useradapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 全选操作；
     */
    public void chooseMesAll() {
        // Nothing to select while the list has not loaded.
        if (UserMessages == null) {
            return;
        }
        // Starting from false, the first call marks everything (pointsMessage(false) sets imgSta
        // 1); the next call clears it again.
        pointsMessage(isChoose);
        isChoose = !isChoose;
        useradapter.notifyDataSetChanged();
    }

    /**
     * 根据用户的点选动作决定其要进行的操作。 true：全不选，false：全选；
     */
    public void pointsMessage(boolean isChoose) {
        // The parameter shadows the static field; true clears every mark (imgSta 0) and false
        // marks every entry (imgSta 1).
        if (isChoose) {
            for (int i = 0; i < UserMessages.size(); i++) {
                UserMessage userMessage = UserMessages.get(i);
                userMessage.setImgSta(0);
            }

        } else {
            for (int i = 0; i < UserMessages.size(); i++) {
                UserMessage userMessage = UserMessages.get(i);
                userMessage.setImgSta(1);
            }
        }
    }

    /**
     * 删除一条或者多条消息；
     */
    public void deleteMesed() {
        if (UserMessages == null) {
            return;
        }
        // The three buffers are filled in the same loop, so position k in each list belongs to the
        // same message.
        StringBuffer buffer = new StringBuffer();
        StringBuffer bufferAPP = new StringBuffer();
        StringBuffer bufferType = new StringBuffer();
        for (int i = 0; i < UserMessages.size(); i++) {
            UserMessage userMessage = UserMessages.get(i);
            if (userMessage.getImgSta() == 1) {
                buffer.append(userMessage.getNews_id());
                buffer.append(",");
                bufferAPP.append(userMessage.getApp_id());
                bufferAPP.append(",");
                bufferType.append(userMessage.getMsh_type());
                bufferType.append(",");
            }
        }
        /** 某条消息ID */
        String ids = buffer.toString();
        /** 某条消息APPID */
        String Appids = bufferAPP.toString();
        /** 某条消息类型 */
        String Msh_types = bufferType.toString();
        // All three strings are empty when nothing is marked, and then no request is sent.
        if (ids != null && ids.length() != 0 && Appids != null && Appids.length() != 0 && Msh_types != null && Msh_types.length() != 0) {
            // Drops the trailing comma: marks on ids 5 and 9 give "5,9," and then "5,9"; the app
            // ids and types are trimmed the same way.
            String newids = ids.substring(0, ids.length() - 1);
            String newappids = Appids.substring(0, Appids.length() - 1);
            String newmsh_types = Msh_types.substring(0, Msh_types.length() - 1);
            deleteMessage(newids, newappids, newmsh_types);

        }

    }

    public void getUserMessage(String state) {
        UserMessageManager manager = new UserMessageManager(getContext(), getMessageListUrl);
        manager.setManagerListener(mListener);
        // Always asks for page "1" with news type "1"; the page size of 20 is set in
        // getUserMessageJson.
        manager.startManager(getUserMessageJson(MessageActivity.user_id, "1", state, "1"));
        // Recorded so setView and setUserMessage use the same filter.
        mState = state;
    }

    private HttpEntity getUserMessageJson(String user_id, String news_type, String state, String pageNum) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("news_type", news_type));
        params.add(new BasicNameValuePair("news_is_read", state));
        params.add(new BasicNameValuePair("pageNum", pageNum));
        params.add(new BasicNameValuePair("pageCount", "20"));
        UrlEncodedFormEntity httpEntity = null;
        try {
            // UTF-8 is a charset the JVM must support, so this catch does not run in practice; if
            // it did, a null entity would be returned.
            httpEntity = new UrlEncodedFormEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpEntity;
    }

    private AbstractWebLoadManager.OnWebLoadListener<List<UserMessage>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<UserMessage>>() {

        @Override
        public void OnStart() {
            // Each request start opens a new progress dialog, which the matching error or
            // completion callback dismisses.
            showDialog();
        }

        @Override
        public void OnCancel() {

        }

        @Override
        public void OnError(String error) {
            dismissDialog();
        }

        @Override
        public void OnPaserComplete(List<UserMessage> result) {
            dismissDialog();
            setUserMessage(result);
        }
    };

    private void setUserMessage(List<UserMessage> list) {
        UserMessages = list;
        // A new adapter is built on every load and given the current click mode and filter, so
        // mark mode carries over across reloads.
        useradapter = new UserMessageAdapter(getContext(), list, getMessageListUrl, onclickSta,
                MessageActivity.user_id, mState);
        useradapter.setShowCheck(onclickSta);
        // A null list and an empty list both take the empty-state branch.
        if (list != null && list.size() != 0) {
            nodataView.setVisibility(View.GONE);
            userlistView.setVisibility(View.VISIBLE);
            userlistView.setAdapter(useradapter);
        } else {
            userlistView.setVisibility(View.GONE);
            nodataView.setVisibility(View.VISIBLE);
            String nodata_Tip = "暂无消息";
            // The tip matches the filter: "0" says no unread messages, "1" says no read messages,
            // and any other value says no messages.
            if (mState.equals("0")) {
                nodata_Tip = "暂无未读消息";
            } else if (mState.equals("1")) {
                nodata_Tip = "暂无已读消息";
            }
            nodataView.setText(nodata_Tip);
            NewToast.makeToast(mContext, nodata_Tip, 3000).show();
        }

    }

    private HttpEntity deleteMessageJson(String news_id, String app_id, String msh_type) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("news_id", news_id));
        // is_del "1" asks the server to mark the given ids as deleted; ids may be one id or a
        // comma-separated list from deleteMesed.
        params.add(new BasicNameValuePair("is_del", "1"));
        params.add(new BasicNameValuePair("app_id", app_id));
        params.add(new BasicNameValuePair("msh_type", msh_type));
        UrlEncodedFormEntity httpEntity = null;
        try {
            httpEntity = new UrlEncodedFormEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpEntity;
    }

    private void deleteMessage(String news_id, String app_id, String msh_type) {
        handletype = "0";
        ResultManager manager = new ResultManager(mContext, deleteMessageUrl);
        manager.setManagerListener(mhandleMessageListener);
        manager.startManager(deleteMessageJson(news_id, app_id, msh_type));
    }

    private HttpEntity updateReadNewsStatusJson(String user_id) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("news_is_read", "1"));
        UrlEncodedFormEntity httpEntity = null;
        try {
            httpEntity = new UrlEncodedFormEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpEntity;
    }

    public void updateAllState() {
        handletype = "1";
        // Clears the filter so the reload after success shows all messages instead of the
        // now-empty unread view.
        mState = "";
        // The request is sent only when a loaded list has entries; otherwise only the no-unread
        // tip is shown.
        if (UserMessages != null && UserMessages.size() != 0) {
            ResultManager manager = new ResultManager(mContext, UpdateAllStateUrl);
            manager.setManagerListener(mhandleMessageListener);
            manager.startManager(updateReadNewsStatusJson(MessageActivity.user_id));
        } else {
            String nodata_Tip = "暂无未读消息";
            nodataView.setText("暂无未读消息");
            NewToast.makeToast(mContext, nodata_Tip, 3000).show();
        }

    }

    private AbstractWebLoadManager.OnWebLoadListener<ResultBean> mhandleMessageListener = new AbstractWebLoadManager.OnWebLoadListener<ResultBean>() {
        @Override
        public void OnStart() {
            showDialog();
        }

        @Override
        public void OnCancel() {

        }

        @Override
        public void OnError(String error) {
            dismissDialog();

        }

        @Override
        public void OnPaserComplete(ResultBean result) {
            dismissDialog();
            if (result != null) {
                // A flag of "1" counts as success; any other flag, or a null result, shows the
                // failure toast.
                if (result.getFlag().equals("1")) {
                    // Broadcasts first, then reloads, for both deletes and mark-all-read.
                    notifiRead();
                    setView();
                } else {
                    NewToast.makeToast(mContext, "操作失败", 3000).show();
                }

            } else {
                NewToast.makeToast(mContext, "操作失败", 3000).show();
            }

        }
    };

    private void showDialog() {
        mProgressDialog = ProgressDialog.show(mContext, null,
                mContext.getString(R.string.loading_message));
        // Cancelable lets the user dismiss the dialog with the back key while a request is
        // running.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

    }

    private void dismissDialog() {
        // mProgressDialog is null until the first request starts, so an early dismiss does
        // nothing.
        if (mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void notifiRead() {
        // Broadcast through the context after every successful delete or mark-all-read.
        Intent intent = new Intent("org.androidpn.client.feinno.cqmc.READ_MESSAGE");
        mContext.sendBroadcast(intent);

    }

}
