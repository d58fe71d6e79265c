/*
 * Shows a user's award records for a chosen month and the month before it, one month on each of
 * two ViewPager pages, with tab headers above them. getAwardAll works out the two months and sets
 * the header text. getAwardMonth turns each month into a first-to-last-day range, and getAward
 * sends one request per range. The int flag passed along this path decides which page's list,
 * empty view and total each result fills. setPos keeps the tab headers in step with the pager and
 * is called from both the page listener and onClick, sharing curPos.
 */
package com.jalvoza.campus.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.AES;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.AwardDetailBean;
import com.jalvoza.campus.activity.manager.AwardDetailManager;
import com.jalvoza.campus.adapter.NormalViewPagerAdapter;
import com.jalvoza.campus.dialog.DatePickerPopupWindow;
import com.jalvoza.campus.utils.HttpUrl;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardDetailActivity extends HomeBaseActivity {
	public static final int FLAG_CURRENT_DATE = 0;
	public static final int FLAG_PRE_DATE = 1;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	public static final int TAB_1 = 0;
	public static final int TAB_2 = 1;
	private ViewPager viewPager;
	private ArrayList<View> views = new ArrayList<View>();
	ListView listView1;
	ListView listView2;
	@Override
	public int getResId() {
		return R.layout.activity_awarddetail;
	}

	private TextView tv_right;
	private DatePickerPopupWindow popupWindow;

	private TextView curMonth;
	private TextView preMonth;

	private TextView curNum;
	private TextView preNum;

	private View curView;
	private View preView;
	/**
	 * Starts at 0, which equals TAB_1, so setPos only repaints when a different tab is chosen; the
	 * first header look comes from the layout.
	 */
	public int curPos;
	private View tv_cur;
	private View tv_pre;
	TextView empty1;
	TextView empty2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		tv_right = (TextView) findViewById(R.id.right_name);
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is made once and reused, and confirming a date reloads both months for
				// that date.
				if(popupWindow==null){
					popupWindow = new DatePickerPopupWindow(AwardDetailActivity.this, R.style.Theme_CustomDialog,true) {
						
						@Override
						public void onOkClick(Calendar cl) {
							getAwardAll(cl);
						}
					};
				}
				popupWindow.showPopupWindow();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		curMonth = (TextView)findViewById(R.id.tv_curmoth);
		preMonth = (TextView)findViewById(R.id.tv_premoth);
		curNum = (TextView)findViewById(R.id.tv_curnum);
		preNum = (TextView)findViewById(R.id.tv_prenum);
		curView = findViewById(R.id.ll_curent);
		preView = findViewById(R.id.ll_pre);
		tv_cur = findViewById(R.id.tv_cur);
		tv_pre = findViewById(R.id.tv_pre);
		// This has to run after the lookups above, because getAwardAll writes into tv_right,
		// curMonth and preMonth, and the request callbacks write into curNum and preNum.
		initPagerList();
	}
	private void initPagerList(){
		View view1 =  LayoutInflater.from(this).inflate(R.layout.itm_awarddetail, null);
		listView1 = (ListView)view1.findViewById(R.id.listview);
		empty1 = (TextView)view1.findViewById(R.id.empty);
		View view2 =  LayoutInflater.from(this).inflate(R.layout.itm_awarddetail, null);
		listView2 = (ListView)view2.findViewById(R.id.listview);
		empty2 = (TextView)view2.findViewById(R.id.empty);
		views.add(view1);
		views.add(view2);
		
		viewPager.setAdapter(new NormalViewPagerAdapter(views));
		// Loads the month of today's date and the month before it when the screen opens.
		getAwardAll(Calendar.getInstance());
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setPos(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	/**
	 * Switches the page and the header together; setCurrentItem may also fire onPageSelected, and
	 * the curPos guard in setPos makes the repeated call harmless.
	 */
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.ll_curent:
			viewPager.setCurrentItem(TAB_1);
			setPos(TAB_1);
			break;
		case R.id.ll_pre:
			viewPager.setCurrentItem(TAB_2);
			setPos(TAB_2);
			break;
		default:
			break;
		}
	}
	/**
	 * Any pos other than TAB_1 is treated as the second tab; the two headers swap their background
	 * colors and their marker views.
	 */
	private void setPos(int pos) {
		if(pos != curPos){
			if(pos == TAB_1){
				preView.setBackgroundColor(0xffedeff1);
				curView.setBackgroundColor(0xffffffff);
				tv_cur.setVisibility(View.VISIBLE);
				tv_pre.setVisibility(View.GONE);
			}else{
				curView.setBackgroundColor(0xffedeff1);
				preView.setBackgroundColor(0xffffffff);
				tv_cur.setVisibility(View.GONE);
				tv_pre.setVisibility(View.VISIBLE);
			}
			curPos = pos;
		}
	}
	/**
	 * Calendar.MONTH is zero-based, so one is added: May gives 5. January is special, since its
	 * previous month is 12 of the year before. For May of year Y this asks for months 5 and 4 of
	 * Y; for January it asks for month 1 of Y and month 12 of Y-1. The two requests finish
	 * independently.
	 */
	private void getAwardAll(Calendar calender){
		int intMonth = calender.get(Calendar.MONTH)+1;
		int year = calender.get(Calendar.YEAR);
		if(intMonth-1==0){
			getAwardMonth(""+intMonth, year,AwardDetailActivity.FLAG_CURRENT_DATE);
			getAwardMonth("12", year-1,AwardDetailActivity.FLAG_PRE_DATE);
			initTopTextView(calender);
		}else{
			getAwardMonth(""+intMonth, year,AwardDetailActivity.FLAG_CURRENT_DATE);
			getAwardMonth((intMonth - 1)+"", year,AwardDetailActivity.FLAG_PRE_DATE);
			initTopTextView(calender);
		}
	}
	private void initTopTextView(Calendar calendar) {
		// The title shows the chosen year and its one-based month.
		tv_right.setText(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月");
		Calendar current = Calendar.getInstance();
		// The fixed label is used only when both year and month match today's; otherwise the month
		// number is shown.
		if(calendar.get(Calendar.YEAR)==current.get(Calendar.YEAR) && calendar.get(Calendar.MONTH)==current.get(Calendar.MONTH)){
			curMonth.setText("本月");
		}else{
			curMonth.setText(calendar.get(Calendar.MONTH)+1+"月");
		}
		// The zero-based MONTH of the chosen date equals the one-based number of the previous
		// month, so May (4) shows 4; January (0) shows December of the previous year instead.
		if(calendar.get(Calendar.MONTH)==0){
			preMonth.setText((calendar.get(Calendar.YEAR)-1)+"年12月");
		}else{
			preMonth.setText(calendar.get(Calendar.MONTH)+"月");
		}
	}
	private void getAwardMonth(String month,int year,final int flag){
		// Single-digit months are padded, so "4" becomes "04", giving the yyyy-MM-dd form of the
		// range ends.
		if(month.length()==1){
			month ="0"+month;
		}
		String end_day = "31";
		if(month.equals("04")||month.equals("06")||month.equals("09")||month.equals("11")){
			end_day = "30";
		}
		if(month.equals("02")){
			// Gregorian leap rule: year 2000 gives 29, and year 1900 (divisible by 100 but not by
			// 400) gives 28.
			if((year % 400 == 0)  
					|| (year % 4 == 0 && (year % 100 != 0))) {  
				end_day = "29";  
		    }else {  
		    	end_day = "28";
		    }  
		}
		// For February of a leap year Y the range is Y-02-01 to Y-02-29.
		getAward(year+"-"+month+"-"+"01", year+"-"+month+"-"+end_day,flag);
	}
	private void getAward(String startDate, String endDate,final int flag) {
		// A new manager is made for each request, and flag is captured so the callbacks know which
		// page to fill.
		AwardDetailManager manager = new AwardDetailManager(this, HttpUrl.REG_URL);
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<AwardDetailBean>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnCancel() {
				// A cancel or an error resets the target page to its empty view and a zero total,
				// the same as an empty result.
				if(flag==FLAG_CURRENT_DATE){
					listView1.setVisibility(View.GONE);
					empty1.setVisibility(View.VISIBLE);
					curNum.setText("共获取0成长值");
				}else{
					listView2.setVisibility(View.GONE);
					empty2.setVisibility(View.VISIBLE);
					preNum.setText("共获取0成长值");
				}
			}

			@Override
			public void OnError(String error) {
				if(flag==FLAG_CURRENT_DATE){
					listView1.setVisibility(View.GONE);
					empty1.setVisibility(View.VISIBLE);
					curNum.setText("共获取0成长值");
				}else{
					listView2.setVisibility(View.GONE);
					empty2.setVisibility(View.VISIBLE);
					preNum.setText("共获取0成长值");
				}
			}

			@Override
			public void OnPaserComplete(AwardDetailBean t) {
				if(flag==FLAG_CURRENT_DATE){
					// A null result or an empty details list also shows the empty state; otherwise
					// a fresh adapter replaces the list's contents and countValue becomes the
					// shown total.
					if(t!=null&&t.details.size()>0){
						AwardDetailAdapter adapter = new AwardDetailAdapter(t.details);
						listView1.setAdapter(adapter);
						listView1.setVisibility(View.VISIBLE);
						empty1.setVisibility(View.GONE);
						curNum.setText("共获取"+t.countValue+"成长值");
					}else{
						listView1.setVisibility(View.GONE);
						empty1.setVisibility(View.VISIBLE);
						curNum.setText("共获取0成长值");
					}
				}else{
					if(t!=null&&t.details.size()>0){
						AwardDetailAdapter adapter = new AwardDetailAdapter(t.details);
						listView2.setAdapter(adapter);
						listView2.setVisibility(View.VISIBLE);
						empty2.setVisibility(View.GONE);
						preNum.setText("共获取"+t.countValue+"成长值");
					}else{
						listView2.setVisibility(View.GONE);
						empty2.setVisibility(View.VISIBLE);
						preNum.setText("共获取0成长值");
					}
				}
			}
		});
		manager.startManager(buildAwardDetailRequestEntity(startDate, endDate));
	}
	/**
	 * 获取请求的参数
	 */
	private HttpEntity buildAwardDetailRequestEntity(String startDate, String endDate) {
		// Builds {"method": ..., "params": {userId, startDate, endDate}}, using the stored user
		// id. The JSON text is passed through AES.encrypt and sent as a UTF-8 string body. On
		// either caught exception the stack trace is printed and null is returned.
		JSONObject method = new JSONObject();
		try {
			method.put("method", "award.getAwardDetail");
			JSONObject params = new JSONObject();
			String userId = PreferenceUtils.getInstance().getSettingStr("user_userId", "");
			params.put("userId", userId);
			params.put("startDate", startDate);
			params.put("endDate", endDate);
			method.put("params", params);
			return new StringEntity(AES.encrypt(method.toString()), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Lists AwardDetailBean items, one row each, with the position used as the item id.
	 */
	class AwardDetailAdapter extends BaseAdapter{
		private ArrayList<AwardDetailBean> beans;
		public AwardDetailAdapter(ArrayList<AwardDetailBean> beans){
			this.beans =beans;
		}
		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given; the holder stored as the tag
			// saves repeated findViewById calls.
			if(convertView==null){
				convertView = LayoutInflater.from(AwardDetailActivity.this).inflate(R.layout.item_list_awardtetail, null);
				holder=new ViewHolder();
				holder.date = (TextView)convertView.findViewById(R.id.tv_date);
				holder.num = (TextView)convertView.findViewById(R.id.tv_num);
				holder.name = (TextView)convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			AwardDetailBean bean = beans.get(position);
			if(bean !=null){
				holder.name.setText(""+bean.ruleName);
				if(!TextUtils.isEmpty(bean.createTime)){
					// A timestamp longer than ten characters keeps only its first ten, the
					// yyyy-MM-dd part. The bean itself is changed, so the shortening happens once
					// and stays for later calls.
					if(bean.createTime.length()>10){
						bean.createTime = bean.createTime.substring(0, 10);
					}
				}
				holder.date.setText(""+bean.createTime);
				// The award value is shown with a leading plus sign.
				holder.num.setText("+"+bean.awardValue);
			}
			
			return convertView;
		}
		class ViewHolder{
			public TextView name;
			public TextView date;
			public TextView num;
		}
	}
}
