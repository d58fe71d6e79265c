/*
 * Adapter for a grid of prizes, each shown as an image loaded by Universal Image Loader and a
 * name. Rows are recycled through a private ViewHolder stored as the view's tag. One set of
 * display options, cached in memory and on disk with a fallback drawable, is shared by all rows.
 */
package com.jalvoza.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.YMPrizeDetailResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YMPrizeAdpter extends BaseAdapter{

	private List<YMPrizeDetailResult> list;
	private Context context;
	private LayoutInflater inflater;
    private DisplayImageOptions mOptions;

	public YMPrizeAdpter(Context context, List<YMPrizeDetailResult> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The same drawable is shown while loading, for an empty URI and on failure.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.showImageForEmptyUri(R.drawable.main_02)
				.showImageOnFail(R.drawable.main_02)
				.showStubImage(R.drawable.main_02).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.userinfo_year_month_prize_gird_item, null);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.logo_image);
			holder.desTv = (TextView) convertView.findViewById(R.id.des_tv);
			// Storing the holder as the tag lets later calls skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YMPrizeDetailResult result = list.get(position);
		ImageLoader.getInstance().displayImage(
				result.prizeUrl, holder.logo,
				mOptions);
		holder.desTv.setText(result.prizeName);
		return convertView;
	}
	private class ViewHolder {
		ImageView logo;
		TextView desTv;
	}


}
