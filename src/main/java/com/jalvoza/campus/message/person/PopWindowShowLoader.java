/*
 * Wraps one focusable PopupWindow that shows a list of strings and reports the tapped string
 * through PopListeners. initSortPop must run first; until then showPop, isShow and hidePop find no
 * window and do nothing. A tap is forwarded only when a listener is set, and the popup closes only
 * after forwarding it.
 */
package com.jalvoza.campus.message.person;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalvoza.campus.R;

import java.util.List;

/**
 * <p>
 * 处理弹出框
 * </p>
 *
 */
public class PopWindowShowLoader {

	private PopupWindow sortPop;
	private PopWindowShowLoader sInstance;

	private ListView listView;
	private GridView gridView;

	private PopListeners listeners;

	public void setListeners(PopListeners listeners) {
		this.listeners = listeners;
	}

	/**
	 * 初始化列表筛选弹出框
	 */
	public void initSortPop(Context context, List<String> list) {
		View popView = LayoutInflater.from(context).inflate(R.layout.pop_list,
				null);
		// The last argument makes the popup focusable, so it takes key events such as back while
		// shown.
		sortPop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		listView = (ListView) popView.findViewById(R.id.listView1);
		// PopupWindow needs a background drawable for a tap outside it to dismiss it.
		sortPop.setBackgroundDrawable(new BitmapDrawable());
		// With an empty list, the window exists but has no adapter or click listener, so it opens
		// empty and does nothing.
		if (list.size() == 0 || list.isEmpty()) {
			return;
		}
		PopItemAdapter adapter = new PopItemAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String item = (String) parent.getAdapter().getItem(position);
				// With no listener set, the tap is ignored and the popup stays open.
				if (listeners != null) {
					listeners.onClickItem(item);
					if (sortPop != null && sortPop.isShowing()) {
						sortPop.dismiss();
					}
				}
			}

		});
	}
	
	public void showPop(View v, boolean isTop) {
		if(sortPop != null) {
			if (isTop) {
				// isTop places the popup at the top of v's window; otherwise it drops down under
				// v, which is how the title uses it.
				sortPop.showAtLocation(v, Gravity.TOP, 0, 0);
			} else {
				sortPop.showAsDropDown(v);
			}
		}
	}
	
	public boolean isShow() {
		return sortPop != null && sortPop.isShowing();
	}
	
	public void hidePop() {
		if(sortPop != null && sortPop.isShowing()) {
			sortPop.dismiss();
		}
	}

	/**
	 * 列表点击事件接口
	 */
	public interface PopListeners {
		public void onClickItem(String bean);
	}
	
	
}
