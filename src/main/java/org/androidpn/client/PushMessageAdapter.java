/*
 * Shows push messages in a paging list and lets the user tick them for batch actions. getView
 * draws each row from a message's read flag and its check state (imgSta). setCheckAt,
 * setAllChecked and getCheckList flip and collect that state, and the two setters refresh the list
 * afterwards. computeUrl and loadMoreItem serve the paging base class: one builds the next page
 * URL, the other parses the reply and saves unseen messages to the local database. getFilter and
 * ReadStateFilter narrow the list by read value and write the result back into mMessages, the same
 * list the rows are drawn from.
 */
package org.androidpn.client;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.views.AbstractAutoLoadOldAdapter;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.R;
import com.jalvoza.campus.database.PushMsgDatabase;
import com.jalvoza.campus.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.androidpn.client.manager.GetMessageManager;

/**
 * <p>Title: PushMessageAdapter.java</p>
 */
public class PushMessageAdapter extends AbstractAutoLoadOldAdapter<PushMessage> implements Filterable {
    private List<PushMessage> mMessages;  //原始数据列表
    private LayoutInflater mInflater;
    private Filter filter; //生成Filter对象
    private List<PushMessage> allMessages;
    /**
     * Rows built so far, keyed by list position; getView looks here instead of using convertView.
     */
    private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
    /**
     * Selection mode: only the value 3 makes getView draw check icons; any other value draws the
     * plain arrow.
     */
    private int showCheck;
    private Context mContext;


    private String mUrl;

    public PushMessageAdapter(Context context, List<PushMessage> list) {
        super(context, list);
        mInflater = LayoutInflater.from(context);
        this.mMessages = list;
        this.mContext = context;
    }

    /**
     * url must contain "&pageNo=" because computeUrl cuts it there. This
     * constructor leaves mContext unset.
     */
    public PushMessageAdapter(Context context, List<PushMessage> messages, String url, int showCheck, int appType) {
        super(context, messages);
        mInflater = LayoutInflater.from(context);
        this.mMessages = messages;
        this.mUrl = url;
        this.showCheck = showCheck;
    }

    public int getShowCheck() {
        return showCheck;
    }

    public void setShowCheck(int showCheck) {
        this.showCheck = showCheck;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PushMessage pushMessage = getItem(position);
        // Reuses the row built earlier for this position; every view below is overwritten, except
        // the arrow when imgSta is neither 0 nor 1.
        View view = map.get(position);
        if (view == null) {
            view = mInflater.inflate(R.layout.push_msg_item, null);
        }
        ImageView iv_push_arrow = (ImageView) view.findViewById(R.id.iv_push_arrow);
        TextView titleTv = (TextView) view.findViewById(R.id.msg_title);
        TextView msg_time = (TextView) view.findViewById(R.id.msg_time);
        ImageView iv_sms = (ImageView) view.findViewById(R.id.iv_sms);

        //状态判断：未读or已读
        if (pushMessage.getRead() == 1) {
            iv_sms.setImageResource(R.drawable.sms);
            //字体颜色为青色
            titleTv.setTextColor(this.getContext().getResources().getColor(R.color.wcity_text_color_light_blue));
        } else {
            iv_sms.setImageResource(R.drawable.sms_readed);
            //字体颜色为黑色
            titleTv.setTextColor(Color.BLACK);
        }

        //时间 || 标题
        msg_time.setText(pushMessage.getTime());
        titleTv.setText(pushMessage.getTitle());

        //选中list点击框：是OR否
        if (showCheck == 3) {
            // imgSta 0 draws msg_check_no and 1 draws message_check_ed; other values leave the
            // icon as it was.
            if (pushMessage.getImgSta() == 0) {
                Log.d("TEXT", "UserMessage.getImgSta() == 0");
                iv_push_arrow.setImageResource(R.drawable.msg_check_no);
            } else if (pushMessage.getImgSta() == 1) {
                Log.d("TEXT", "UserMessage.getImgSta() == 1");
                iv_push_arrow.setImageResource(R.drawable.message_check_ed);
            }
        } else {
            iv_push_arrow.setImageResource(R.drawable.youjiantou);
        }

        // Stores the row so the next call for this position finds it.
        map.put(position, view);
        return view;
    }

    public void setCheckAt(int position) {
        PushMessage item = getItem(position);
        if (item != null) {
            // Toggle: 0 becomes 1, and any other value becomes 0; the refresh below redraws the
            // icons.
            item.setImgSta(item.getImgSta() == 0 ? 1 : 0);
        }
        this.notifyDataSetChanged();
    }

    public void setAllChecked(boolean isChecked) {
        int count = this.getCount();
        // Sets imgSta on every item the adapter counts, not only the visible rows, then redraws
        // once.
        for (int index = 0; index < count; index++) {
            PushMessage item = this.getItem(index);
            if (item != null) {
                if (isChecked) {
                    item.setImgSta(1);
                } else {
                    item.setImgSta(0);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Collects the items whose imgSta is exactly 1, in list order; the list is empty when none are
     * ticked.
     */
    public List<PushMessage> getCheckList() {
        List<PushMessage> taskList = new ArrayList<PushMessage>();
        int count = this.getCount();
        for (int index = 0; index < count; index++) {
            PushMessage item = this.getItem(index);
            if (item.getImgSta() == 1) {
                taskList.add(item);
            }
        }
        return taskList;
    }

    //Filterable拦截器
    @Override
    public Filter getFilter() {
        // The snapshot is taken on the first call; each call adds the items loaded into
        // mMessages since, so the filter sees every loaded page.
        if (filter == null) {
            allMessages = new ArrayList<PushMessage>();
            filter = new ReadStateFilter();
        }
        List<PushMessage> all = new ArrayList<PushMessage>(allMessages);
        for (PushMessage item : mMessages) {
            // contains relies on PushMessage.equals, so an item already in the snapshot is not
            // added twice.
            if (!all.contains(item)) {
                all.add(item);
            }
        }
        allMessages = all;
        return filter;
    }

    @Override
    public String computeUrl(int nextPageStartIndex) {
        // Page size is fixed at 20 before it is used below. Example: nextPageStartIndex 40 gives
        // 40 / 20 + 1 = 3, so the URL ends in &pageNo=3; index 0 gives page 1.
        setAppCountPerPage(20);
        // Everything from &pageNo= onward in mUrl, including any later parameters, is dropped
        // before the new page number is appended.
        String url = (String) mUrl.subSequence(0, mUrl.indexOf("&pageNo="));
        url = url + "&pageNo=" + (nextPageStartIndex / getAppCountPerPage() + 1);
        return url;
    }

    /**
     * Saves each parsed message whose id is not yet in the local database and returns every parsed
     * message, whether it was saved now or earlier. A failed or empty parse yields an empty list,
     * never null.
     */
    @Override
    public List<PushMessage> loadMoreItem(String result) {
        List<PushMessage> msg = GetMessageManager.prserGetJSON(result);
        if (msg != null && msg.size() > 0) {
            PushMsgDatabase pushMsgDatabase = PushMsgDatabase.getInstance(CampusApplication.getInstance());
            // Login state and user fields are read once per page, not once per message.
            boolean islogin = PreferenceUtils.getInstance().getSettingBool("is_login", false);
            String userid = LoginUtils.getInstance(getContext()).getSettingStr("user_userId", null);
            String mobnum = LoginUtils.getInstance(getContext()).getSettingStr("phone", null);
            String email = LoginUtils.getInstance(getContext()).getSettingStr("mail", null);

            for (int i = 0; i < msg.size(); i++) {
                PushMessage message = msg.get(i);
                if (!pushMsgDatabase.isPushMessageExist(message.getId())) {
                    if (islogin) {
                        message.setUserid(userid);
                        message.setMobnum(mobnum);
                        message.setEmail(email);
                    }
                    // Only newly saved messages get time copied from sendtime; messages already
                    // stored are returned with time as parsed.
                    message.setTime(message.getSendtime());
                    pushMsgDatabase.addMessage(message);
                }
            }
        } else {
            msg = new ArrayList<PushMessage>();
        }
        return msg;
    }

    //自定义Filter类
    public class ReadStateFilter extends Filter {
        /**
         * Runs off the UI thread. A non-empty constraint keeps the messages whose read value, as
         * text, contains it: "1" keeps read 1 and would also keep 10. A null or empty constraint
         * returns the whole snapshot.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            //我们在performFiltering(CharSequence charSequence)这个方法中定义过滤规则
            if (constraint != null && constraint.length() > 0) {
                List<PushMessage> filterList = new ArrayList<PushMessage>();
                for (PushMessage message : allMessages) {
                    if ((message.getRead() + "").contains(constraint)) {
                        filterList.add(message);
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            } else {
                results.values = allMessages;
                results.count = allMessages.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // mMessages is the same list object given to the constructor, so clearing it also
            // changes the caller's list.
            if (filterResults.count > 0) {
                mMessages.clear();
                mMessages.addAll((ArrayList<PushMessage>) filterResults.values);
                notifyDataSetChanged();
            } else {
                // No match: the list is emptied and the adapter is marked invalid rather than
                // changed.
                mMessages.clear();
                notifyDataSetInvalidated();
            }
        }
    }
}
