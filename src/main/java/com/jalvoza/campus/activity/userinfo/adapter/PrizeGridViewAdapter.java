/*
 * Feeds a grid of prize images from PrizeBean items. It inflates prize_grid_item only when no
 * recycled cell is supplied, keeping the cell's child views in a HolderView tag. Each bind starts
 * an async load of the item's prize URL into a WebImageViewTwo.
 */
package com.jalvoza.campus.activity.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.bean.PrizeBean;
import com.jalvoza.campus.views.WebImageViewTwo;

import java.util.List;
import java.util.WeakHashMap;

public class PrizeGridViewAdapter extends ArrayAdapter<PrizeBean> {
	private LayoutInflater mInflater;
	private Context context;

	public PrizeGridViewAdapter(Context context, List<PrizeBean> list) {
		// Resource id 0 is passed because getView is overridden and inflates the cell itself, so
		// ArrayAdapter never uses that id.
		super(context, 0, list);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		map = new WeakHashMap<Integer, View>();
	}

	private WeakHashMap<Integer, View> map;

	static class HolderView {
		WebImageViewTwo imageView1;
		TextView textView1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrizeBean item = getItem(position);
		View view = convertView;
		HolderView holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.prize_grid_item, null);
			holder = new HolderView();
			holder.imageView1 = (WebImageViewTwo) view
					.findViewById(R.id.imageView1);
			holder.textView1 = (TextView) view.findViewById(R.id.textView1);
			view.setTag(holder);
		} else {
			holder = (HolderView)view.getTag();
		}
		
		// Runs on every bind, including for recycled cells, so each cell requests the image for
		// its current position.
		holder.imageView1.setURLAsync(item.getPrizeUrl());
		return view;
	}
}
