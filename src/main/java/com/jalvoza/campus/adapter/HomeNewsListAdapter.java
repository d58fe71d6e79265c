/*
 * Binds HPNewsBean items to recycled rows of the news tab. Each bind sets every view, including
 * the fallback logo and the hidden badge, so a recycled row never keeps the previous item's logo
 * or count. Publish times show as a date when they fall before today and as a clock time
 * otherwise.
 */
package com.jalvoza.campus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.campus.plus.core.views.WebImageView;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.HPNewsBean;
import com.jalvoza.campus.views.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The subscribed news channels of the home page's news tab: logo, name, latest subject, time and
 * the count of unread items.
 */
public class HomeNewsListAdapter extends BaseAdapter {

    private Context context;

    /**
     * The list is used as given, not copied, and a null list shows as empty.
     */
    private List<HPNewsBean> newsList;

    public HomeNewsListAdapter(Context context, List<HPNewsBean> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public HPNewsBean getItem(int position) {
        // Expects a position below getCount.
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_news_item, parent, false);
        }
        HPNewsBean hpNewsBean = getItem(position);
        WebImageView iv_logo = ViewHolder.get(convertView, R.id.iv_logo);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_subject = ViewHolder.get(convertView, R.id.tv_subject);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_unread = ViewHolder.get(convertView, R.id.tv_unread);

        // With no image address the placeholder is set, replacing any logo a recycled row still
        // holds.
        if (!TextUtils.isEmpty(hpNewsBean.getImgUrl())) {
            iv_logo.setURLAsync(hpNewsBean.getImgUrl());
        } else {
            iv_logo.setImageResource(R.drawable.bg_loadingpic);
        }
        tv_title.setText(hpNewsBean.getTitle());
        tv_subject.setText(hpNewsBean.getSub_name());
        tv_time.setText(convertDate(hpNewsBean.getPublishDate()));
        // The count shows only when the channel has unread items.
        if (!TextUtils.isEmpty(hpNewsBean.getUnRead()) && !"0".equals(hpNewsBean.getUnRead())) {
            tv_unread.setText(hpNewsBean.getUnRead());
            tv_unread.setVisibility(View.VISIBLE);
        } else {
            // GONE also clears a badge left on a recycled row; an empty count and "0" both end up
            // here.
            tv_unread.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * data is a millisecond timestamp; before today only the date shows, from today the time.
     * Anything else shows as given.
     */
    private String convertDate(String data) {
        // null and empty both give an empty string. Text that is not all digits after trimming,
        // such as an already formatted date, comes back unchanged.
        if (TextUtils.isEmpty(data) || !TextUtils.isDigitsOnly(data.trim())) {
            return data == null ? "" : data;
        }
        Date date = new Date(Long.parseLong(data.trim()));
        // today becomes midnight of the current day, by setting hours, minutes and seconds, in the
        // device's time zone.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // A timestamp from last night shows as year/month/day, while one from this morning shows
        // as hours:minutes.
        return new SimpleDateFormat(date.before(today.getTime()) ? "yyyy/MM/dd" : "HH:mm").format(date);
    }
}
