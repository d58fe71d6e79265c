/*
 * Binds a list of string-keyed maps to ListView rows, inflating one timetable_item layout per map.
 * getView reuses recycled rows by keeping their four child views in a ListItemView stored as the
 * row's tag. It then fills the title, jiaoshi and laoshi texts from the map at that position and
 * picks one of three icons from the position.
 */
package com.vellenix.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvoza.campus.R;

import java.util.HashMap;
import java.util.List;

public class TimetablesAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> itemData;// 存放listview的数据集
	private LayoutInflater listContainer;

	// 自定义控件集合
	public final class ListItemView {
		public ImageView timetable_item_icon;
		public TextView timetable_item_title;
		public TextView timetable_item_jiaoshi;
		public TextView timetable_item_laoshi;
	}

	// 构造函数
	// 参数：context上下文，itemData listview的数据
	public TimetablesAdapter(Context context,
			List<HashMap<String, Object>> itemData) {
		this.context = context;
		// 创建ListView的容器对象
		this.listContainer = LayoutInflater.from(context);
		this.itemData = itemData;
	}

	@Override
	public int getCount() {
		return itemData.size();
	}

	@Override
	public Object getItem(int position) {
		return itemData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position index itself.
		return position;
	}

	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItemView listItemView;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children looked up once; otherwise the holder saved in the tag is reused and
		// findViewById is not repeated.
		if (convertView == null) {

			listItemView = new ListItemView();
			// 获取自定义布局文件的视图
			convertView = listContainer.inflate(R.layout.timetable_item, null);
			// 获取控件对象
			listItemView.timetable_item_icon = (ImageView) convertView
					.findViewById(R.id.timetable_item_icon);
			listItemView.timetable_item_title = (TextView) convertView
					.findViewById(R.id.timetable_item_title);
			listItemView.timetable_item_jiaoshi = (TextView) convertView
					.findViewById(R.id.timetable_item_jiaoshi);
			listItemView.timetable_item_laoshi = (TextView) convertView
					.findViewById(R.id.timetable_item_laoshi);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Later checks overwrite earlier ones: every row first gets timetable_item_1, even
		// positions switch to timetable_item_2, and multiples of three switch to timetable_item_3,
		// so position 5 shows icon 1, 4 shows icon 2, and 3 or 6 show icon 3.
		if (position % 1 == 0) {
			listItemView.timetable_item_icon
					.setImageResource(R.drawable.timetable_item_1);
		}
		if (position % 2 == 0) {
			listItemView.timetable_item_icon
					.setImageResource(R.drawable.timetable_item_2);
		}
		if (position % 3 == 0) {
			listItemView.timetable_item_icon
					.setImageResource(R.drawable.timetable_item_3);
		}
		// 设置文字
		listItemView.timetable_item_title.setText(itemData.get(position)
				.get("timetable_item_title").toString());
		// Each map must hold all three keys with non-null values, because toString is called on
		// every lookup.
		listItemView.timetable_item_jiaoshi.setText(itemData.get(position)
				.get("timetable_item_jiaoshi").toString());
		listItemView.timetable_item_laoshi.setText(itemData.get(position)
				.get("timetable_item_laoshi").toString());

		return convertView;
	}
}
