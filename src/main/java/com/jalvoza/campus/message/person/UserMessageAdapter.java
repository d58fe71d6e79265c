/*
 * Shows a paged list of user messages, marking unread ones with a blue title and an unread icon,
 * and showing either an arrow or a per-item check state on each row. The auto-load base class
 * takes the request address from buildUrl and the form body for the next page from
 * buildHttpEntity, then passes the response body to loadMoreItem, which parses it with
 * UserMessageManager. getFilter merges the shown items into a growing master list, and
 * ReadStateFilter refills the shown list with the master items whose read flag contains the filter
 * text. mMessages is the list passed to the constructor, so filtering changes that caller's list
 * in place.
 */
package com.jalvoza.campus.message.person;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.views.AbstractAutoLoadPostAdapter;
import com.jalvoza.campus.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class UserMessageAdapter extends AbstractAutoLoadPostAdapter<UserMessage> implements Filterable{

	/**
	 * Holds one inflated row per position, and getView rebuilds a row whenever its entry is
	 * missing; convertView is never used.
	 */
	private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	private LayoutInflater mInflater;
	private List<UserMessage> mMessages;
	/**
	 * Master list of every item seen so far. It stays null until getFilter is first called, and
	 * ReadStateFilter reads it.
	 */
	private List<UserMessage> allMessages;
	private Filter filter;
	private String mUrl;
	private String mUser_id;
	/**
	 * Sent to the server as the news_is_read request parameter.
	 */
	private String mState;
	/**
	 * A value of 3 shows each item's check state from getImgSta; any other value shows a plain
	 * arrow.
	 */
	private int showCheck;


	/**
	 * Leaves the URL, user id and state null and showCheck 0, so rows show arrows and buildUrl
	 * returns null.
	 */
	public UserMessageAdapter(Context context,
			List<UserMessage> messages) {
		super(context, messages);
		this.mInflater = LayoutInflater.from(context);
		this.mMessages = messages;
	}

	public UserMessageAdapter(Context context,
			List<UserMessage> messages, String url,int showCheck,String user_id,String state) {
		super(context, messages);
		this.mInflater = LayoutInflater.from(context);
		this.mMessages = messages;
		this.mUrl = url;
		this.showCheck = showCheck;
		this.mUser_id = user_id;
		mState = state;
	}

	public int getShowCheck() {
		return showCheck;
	}

	public void setShowCheck(int showCheck) {
		this.showCheck = showCheck;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserMessage item = getItem(position);	
	
		View view = map.get(position);
		if (view == null) {
			view  = mInflater.inflate(R.layout.push_msg_item, null);
		}
		ImageView iv_push_arrow = (ImageView) view.findViewById(R.id.iv_push_arrow);
		TextView titleTv = (TextView) view.findViewById(R.id.msg_title);
		TextView msg_time = (TextView) view.findViewById(R.id.msg_time);
		ImageView iv_sms = (ImageView) view.findViewById(R.id.iv_sms);
		
		// Only "0" counts as unread; any other value gets the read icon and a black title. A null
		// flag would throw here.
		if (item.getNews_is_read().equals("0")) {
			iv_sms.setImageResource(R.drawable.sms);
			titleTv.setTextColor(getContext().getResources().getColor(R.color.wcity_text_color_light_blue));
		} else {
			iv_sms.setImageResource(R.drawable.sms_readed);
			titleTv.setTextColor(Color.BLACK);
		}
		// Both a Java null and the text "null" are skipped, and the TextView then keeps whatever
		// it showed before.
		if (item.getNews_sendtime() != null && !item.getNews_sendtime().equals("null")) {
			msg_time.setText(item.getNews_sendtime());
		}
		if (item.getNews_title() != null && !item.getNews_title().equals("null")) {
			titleTv.setText(item.getNews_title());
		}
		if (showCheck == 3) {
			// An imgSta other than 0 or 1 leaves the icon as it was.
			if (item.getImgSta() == 0) {
				iv_push_arrow.setImageResource(R.drawable.msg_check_no);
			} else if (item.getImgSta() == 1) {
				iv_push_arrow.setImageResource(R.drawable.message_check_ed);
			}
		} else {
			iv_push_arrow.setImageResource(R.drawable.youjiantou);
		}

		map.put(position, view);
		return view;
	}
	
	@Override
	public Filter getFilter() {
		// Filter and master list are created on first use only.
		if (filter == null) {
			allMessages = new ArrayList<UserMessage>();
			filter = new ReadStateFilter();
		}
		// Appends shown items that are not already in the master list, compared with equals, so
		// pages loaded since the last filter are kept. Example: master [A, B] and shown [B, C]
		// give [A, B, C].
		List<UserMessage> all = new ArrayList<UserMessage>(allMessages);
		for (UserMessage item : mMessages) {
			if (!all.contains(item)) {
				all.add(item);
			}
		}
		allMessages = all;
		return filter;
	}
	

	public class ReadStateFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();

			// An empty or null constraint returns the whole master list.
			if (constraint != null && constraint.length() > 0) {

				List<UserMessage> results = new ArrayList<UserMessage>();

				for (UserMessage message : allMessages) {
					// The "" + turns a null flag into "null". Matching is by substring, so the
					// constraint "0" keeps items whose flag is "0".
					String readState = "" + message.getNews_is_read();
					if(readState.contains(constraint)){
						results.add(message);
					}
				}
				result.values = results;
				result.count = results.size();
			} else {
				result.values = allMessages;
				result.count = allMessages.size();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results.count > 0) {
				mMessages.clear();
				// The cast holds because values is always an ArrayList, either the new results
				// list or allMessages as built in getFilter.
				mMessages.addAll((ArrayList<UserMessage>) results.values);
				notifyDataSetChanged();
			} else {
				mMessages.clear();
				notifyDataSetInvalidated();
			}

		}

	}

	@Override
	public HttpEntity buildHttpEntity(int mTotalItemCount) {
		// The page is one past the pages already loaded: if APP_COUNT_PER_PAGE were 20, 40 loaded
		// items give page 3. The pageCount sent below is always "20".
		int pageNum = mTotalItemCount / APP_COUNT_PER_PAGE + 1;
		HttpEntity httpEntity = null;
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		entity.add(new BasicNameValuePair("user_id", mUser_id));
		entity.add(new BasicNameValuePair("news_type", "1"));
		entity.add(new BasicNameValuePair("news_is_read", mState));
		entity.add(new BasicNameValuePair("pageNum",String.valueOf(pageNum)));
		entity.add(new BasicNameValuePair("pageCount", "20"));
		try {
			// If the encoding is rejected, the method returns null.
			httpEntity = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	@Override
	public String buildUrl() {
		return mUrl;
	}

	@Override
	public List<UserMessage> loadMoreItem(String body) {
		List<UserMessage> temps = UserMessageManager.paserListMessage(body);
		// A null parse result, from a null body or one that is not a JSON object, becomes an empty
		// page.
		if (temps == null) {
			return new ArrayList<UserMessage>();
		}
		return temps;
	}
}
