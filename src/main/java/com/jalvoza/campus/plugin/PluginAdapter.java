/*
 * Binds a list of PluginInfo download records to list rows, each showing a name, a progress bar
 * and a status text. The adapter keeps the caller's list object rather than a copy, so the owner
 * can change it and call notifyDataSetChanged to redraw, as PluginDetailActivity does. getView
 * reuses recycled rows through a view holder stored in each row's tag.
 */
package com.jalvoza.campus.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvoza.campus.R;

import java.util.List;

public class PluginAdapter extends BaseAdapter{
	/**
	 * The caller's own list; the count and the rows always follow its current contents.
	 */
	private List<PluginInfo> downloadInfos;
	private LayoutInflater inflater;
	private Context context;
	
	public PluginAdapter(Context mContext, List<PluginInfo> download){
		inflater = LayoutInflater.from(mContext);
		context = mContext;
		downloadInfos = download;
	}
	
	@Override
	public int getCount() {
		return downloadInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return downloadInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once and cached in the tag; otherwise the cached holder is reused.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.plugin_downlaod_list_item, null);
			viewholder = new Viewholder();
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			viewholder.schedule = (ProgressBar) convertView.findViewById(R.id.show_schedule);
			viewholder.progress = (TextView) convertView.findViewById(R.id.progress);
			convertView.setTag(viewholder);
		}else{
			viewholder = (Viewholder) convertView.getTag();
		}
		
		PluginInfo info = downloadInfos.get(position);
		viewholder.name.setText(info.name);
		// A statue of "-1" shows a failed download with an empty bar, and "1" a finished one with
		// a full bar of 100; any other value shows the raw progress, so 42 displays "42%".
		if(info.statue.equals("-1")){
			viewholder.progress.setText("下载失败");
			viewholder.schedule.setProgress(0);
		}else if(info.statue.equals("1")){
			viewholder.progress.setText("下载成功");
			viewholder.schedule.setProgress(100);
		}else{
			viewholder.progress.setText(info.progress + "%");
			viewholder.schedule.setProgress(info.progress);
		}
		return convertView;
	}
	
	
	/**
	 * Holds the three child views of one row so rebinding skips findViewById.
	 */
	class Viewholder{
		TextView name;
		ProgressBar schedule;
		TextView progress;
	}

}
