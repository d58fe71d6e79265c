/*
 * Shows a list of strings as centred white 16sp text rows with 12dp padding. The adapter keeps the
 * caller's list, so changes to it appear after notifyDataSetChanged.
 */
package com.vellenix.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 周次选择列表
 */
public class VellenixGroupAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public VellenixGroupAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The only views handed back for reuse are TextViews made here, so the cast holds. Styling
		// is done once at creation; the text is set on every call.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(16);
		}
		textView.setText(list.get(position));
		return textView;
	}
}
