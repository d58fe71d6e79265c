/*
 * Backs a list of past prizes. Each row shows the coupon image, the coupon name, the prize name,
 * and a status line that depends on whether the prize has been collected. Like PrizeAdpter, it
 * recycles rows through a ViewHolder tag and loads images through the shared ImageLoader with
 * placeholder options built once.
 */
package com.jalvoza.campus.activity.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.YMPrizeReuslt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrizeHistoryAdpter extends BaseAdapter {

	private List<YMPrizeReuslt> list;
	private LayoutInflater inflater;

	private DisplayImageOptions options;

	public PrizeHistoryAdpter(List<YMPrizeReuslt> list, Context context) {
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageForEmptyUri(R.drawable.main_02)
				.showImageOnFail(R.drawable.main_02)
				.showStubImage(R.drawable.main_02).build();
	}

	private class ViewHolder {
		ImageView logo;
		TextView desTv;
		TextView statueTv;
		TextView prizeDetailTv;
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
			convertView = inflater.inflate(R.layout.ym_prize_history_list_item,
					null);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo_image);
			holder.desTv = (TextView) convertView.findViewById(R.id.prize_des_tv);
			holder.statueTv = (TextView) convertView
					.findViewById(R.id.prize_statue_tv);
			holder.prizeDetailTv = (TextView) convertView
					.findViewById(R.id.prize_detail_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YMPrizeReuslt result = list.get(position);

		ImageLoader.getInstance()
				.displayImage(result.couponUrl, holder.logo, options);
		holder.desTv.setText(result.couponName);
		// isExch must be non-null, since equals is called on it. For "1" the server-supplied
		// expiry tip is shown; any other value builds the text from exchDt, so an exchDt of X
		// gives 该奖品于X领取. Both branches set the text, so a recycled row never keeps the previous
		// status.
		if (result.isExch.equals("1")) {// 是否领取 1：没有领取
			holder.statueTv.setText(result.exchExpireTip);
		}else{
			holder.statueTv.setText("该奖品于"+result.exchDt+"领取");
		}

		holder.prizeDetailTv.setText(result.prizeName);
		return convertView;
	}

}
