/*
 * Backs a list of coupon prizes. Each row shows the coupon image, main title, subtitle and
 * description from a YMPrizeReuslt, and its button opens GetPrizeDetailActivity for that coupon.
 * Rows are recycled through a ViewHolder stored as the view tag. Images load through the shared
 * ImageLoader with display options built once in the constructor.
 */
package com.jalvoza.campus.activity.userinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.YMPrizeReuslt;
import com.jalvoza.campus.activity.userinfo.GetPrizeDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrizeAdpter extends BaseAdapter {

	/**
	 * Held by reference and read on every call, so it must be non-null. Changes to it show only
	 * after the adapter is notified.
	 */
	private List<YMPrizeReuslt> list;
	private LayoutInflater inflater;

	/**
	 * Used to start the detail activity. No new-task flag is added, so it should be an Activity
	 * context.
	 */
	private Context context;

	private DisplayImageOptions options;

	public PrizeAdpter(List<YMPrizeReuslt> list, Context context) {
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// One placeholder drawable covers loading, an empty URL and a failed load. A recycled row
		// therefore shows the placeholder, not the previous coupon's image, while the new image
		// loads.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageForEmptyUri(R.drawable.main_02)
				.showImageOnFail(R.drawable.main_02)
				.showStubImage(R.drawable.main_02).build();
	}

	private class ViewHolder {
		ImageView logo;
		TextView mainTitleTv;
		TextView secondTitleTv;
		TextView timeTv;
		Button getPrizeBtn;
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
		// Only a freshly inflated row has its child views looked up; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ym_prize_list_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo_image);
			holder.mainTitleTv = (TextView) convertView
					.findViewById(R.id.main_title_tv);
			holder.secondTitleTv = (TextView) convertView
					.findViewById(R.id.second_title_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.getPrizeBtn = (Button) convertView
					.findViewById(R.id.get_prize_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener captures this row's item. The listener is
		// reassigned on every bind, so a recycled row never opens the coupon it showed before.
		final YMPrizeReuslt result = list.get(position);
		ImageLoader.getInstance()
				.displayImage(result.couponUrl, holder.logo, options);
		holder.mainTitleTv.setText(result.couponMainTitle);
		holder.secondTitleTv.setText(result.couponSubTitle);
		holder.timeTv.setText(result.couponDesc);

		holder.getPrizeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Passes the market id, the coupon id and a fixed screen title to the detail
				// screen.
				Intent yearIntent = new Intent(context,
						GetPrizeDetailActivity.class);
				yearIntent.putExtra("mktId", result.mktId);
				yearIntent.putExtra("couponId", result.couponId);
				yearIntent.putExtra("title", "领取年终奖");
				context.startActivity(yearIntent);
			}
		});

		return convertView;
	}

}
