/*
 * Adapts PrizeHistoryBean records for PrizeHistoryActivity's list. Each row shows the draw date
 * followed by a fixed label, the prize name in its own view, and the prize image loaded with the
 * display options the activity supplies.
 */
package com.jalvoza.campus.activity.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.bean.PrizeHistoryBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.WeakHashMap;

public class PrizeHistoryListAdapter extends ArrayAdapter<PrizeHistoryBean> {
	private LayoutInflater mInflater;
	WeakHashMap<Integer, View> map;

	DisplayImageOptions options;

	public PrizeHistoryListAdapter(Context context,
			List<PrizeHistoryBean> list, DisplayImageOptions options) {
		super(context, 0, list);
		mInflater = LayoutInflater.from(context);
		map = new WeakHashMap<Integer, View>();
		this.options = options;
	}

	static final class ViewItem {
		ImageView prize_img;
		TextView help_item;
		TextView title_item;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrizeHistoryBean item = getItem(position);
		// Rows are looked up in the position map rather than taken from convertView. A view found
		// there reuses its tagged holder; on a miss a new row is inflated and given a fresh
		// holder.
		View view = map.get(position);
		ViewItem holder;
		if (view != null) {
			holder = (ViewItem) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.prize_history_list_item, null);
			holder = new ViewItem();
			holder.prize_img = (ImageView) view.findViewById(R.id.prize_img);
			holder.help_item = (TextView) view.findViewById(R.id.help_item);
			holder.title_item = (TextView) view.findViewById(R.id.title_item);
			view.setTag(holder);
		}
		// The date is followed by a spaced label, so an ltyDt of D gives "D 抽中 ".
		String helpStr = item.getLtyDt()+" 抽中 ";
		holder.help_item.setText(helpStr);
		holder.title_item.setText(item.getPrizeName());
		ImageLoader.getInstance().displayImage(item.getPrizeUrl(), holder.prize_img, options);
		return view;
	}
}
