/*
 * Shows today's timetable for the logged-in user. onCreate checks login, builds the whole screen
 * in code and fills it. The header bar comes first, then a date/week/term panel, a row linking to
 * the full-week view, and a course list. Data comes from a POST in loadData, or, when offline,
 * from the last response cached under the user id. Both paths go through refreshData, which sets
 * the panel texts, stores the "data" object under "Data" and rebuilds the list adapter. onResume
 * rechecks login and reloads. onActivityResult handles a QR scan started from TimetablesMenu and
 * compares its semester with the stored "Data".
 */
package com.vellenix.campus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.LoginUtils;
import com.vellenix.campus.adapter.TimetablesAdapter;
import com.vellenix.campus.json.JSONArray;
import com.vellenix.campus.json.JSONObject;
import com.vellenix.campus.utils.VellenixJsInterface;
import com.vellenix.campus.utils.VellenixTools;
import com.vellenix.campus.utils.VellenixUtils;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wicity.core.afinal.http.AjaxParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课程表Activity
 */
@SuppressLint("HandlerLeak")
public class TimetablesActivity extends Activity{
	/**
	 * Replaced by the cached "user_userId" in onCreate and onResume. The same value is the key the
	 * raw server response is cached under, and the key the offline path reads from.
	 */
	private String user_id = "7272f1f0a1fd40ad9e5db96208551c6b";
	
	private LinearLayout linearLayout; 
	private ImageButton leftImageButton;
	private TextView textView;
	private Button rightButton;
	private TextView dateTextView;
	private TextView weekTextView;
	private TextView termTextView;
	private ListView listView;
	
	private boolean loginStatus = true;
	/**
	 * Created in onCreate before the login check, so it exists whenever onResume, loadData or
	 * onActivityResult run.
	 */
	private VellenixJsInterface vellenixJsInterface ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while building is only printed. The screen then keeps whatever views were
		// added before the failure.
		try {
			LoginUtils loginUtils = LoginUtils.getInstance(TimetablesActivity.this);
			 vellenixJsInterface= new VellenixJsInterface(TimetablesActivity.this);
			
			loginStatus = loginUtils.isUserLogin();
			// When not logged in, no views are built here: the login screen opens and this screen
			// closes, so it is opened anew (and built) once logged in.
			if (!loginStatus) {
				loginUtils.toLogin();
				finish();
			} else {
				user_id = vellenixJsInterface.findCacheData("user_userId");
				// The id is re-saved under "user_id" for other pages to read. An empty id only
				// raises a toast; it is still used for the request and as the cache key.
				vellenixJsInterface.saveRecord("user_id", user_id);
				if("".equals(user_id)){
					Toast.makeText(getApplicationContext(), "用户信息获取失败...", Toast.LENGTH_SHORT).show();
				}
				//建立根视图
				linearLayout = new LinearLayout(this);
				linearLayout.setBackgroundColor(Color.WHITE);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				
				// The root is vertical, so children stack in the order they are added: header,
				// panel, "今日课程" row, divider line, list.
				setContentView(linearLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				
				//构造工具类对象
				VellenixTools vellenixTools = new VellenixTools(TimetablesActivity.this);
				
				//创建头部
				RelativeLayout layout = new RelativeLayout(this);
				layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vellenixTools.DipToPixels(45)));
				layout.setBackgroundColor(Color.parseColor("#00afec"));
				
				leftImageButton = new ImageButton(this);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vellenixTools.DipToPixels(18), vellenixTools.DipToPixels(18));
				lp.setMargins(vellenixTools.DipToPixels(10),0,0,0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				leftImageButton.setPadding(vellenixTools.DipToPixels(15),vellenixTools.DipToPixels(15),vellenixTools.DipToPixels(15),vellenixTools.DipToPixels(15));
				leftImageButton.setLayoutParams(lp);
				leftImageButton.setBackgroundResource(R.drawable.title_back);
				layout.addView(leftImageButton);
				
				textView =new TextView(this);
				// Left empty, but it serves as the anchor view passed to
				// TimetablesMenu.showPopupWindow.
				textView.setText("");
				RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tp.setMargins(vellenixTools.DipToPixels(60), 0, vellenixTools.DipToPixels(60), 0);
				tp.addRule(RelativeLayout.CENTER_IN_PARENT);
				textView.setLayoutParams(tp);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setTextSize(18);
				textView.setTextColor(Color.WHITE);
				textView.setSingleLine(true);
				
				layout.addView(textView);
				
				rightButton = new Button(this);
				RelativeLayout.LayoutParams rightlp = new RelativeLayout.LayoutParams(vellenixTools.DipToPixels(18), vellenixTools.DipToPixels(18));
				rightlp.setMargins(0, 0, vellenixTools.DipToPixels(14), 0);
				rightlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rightlp.addRule(RelativeLayout.CENTER_VERTICAL);
				rightButton.setGravity(Gravity.CENTER_HORIZONTAL);
				rightButton.setLayoutParams(rightlp);
				rightButton.setBackgroundResource(R.drawable.title_action);
				layout.addView(rightButton);
				
				linearLayout.addView(layout);
				
				//创建天数区域
				LinearLayout playout = new LinearLayout(this);
				playout.setOrientation(LinearLayout.VERTICAL);
				playout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,vellenixTools.DipToPixels(150)));
				playout.setBackgroundResource(R.drawable.timetable_head);
				
				dateTextView = new TextView(this);
				dateTextView.setText("");
				dateTextView.setTextColor(Color.WHITE);
				dateTextView.setTextSize(22);
				// setPadding takes raw pixels, so this 70 is not converted with DipToPixels like
				// the other sizes.
				dateTextView.setPadding(0, 70, 0, 0);
				dateTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				playout.addView(dateTextView);
				
				weekTextView = new TextView(this);
				weekTextView.setText("");
				weekTextView.setTextColor(Color.WHITE);
				weekTextView.setTextSize(16);
				weekTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				playout.addView(weekTextView);
				
				termTextView = new TextView(this);
				termTextView.setText("");
				termTextView.setTextColor(Color.WHITE);
				termTextView.setTextSize(14);
				termTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				playout.addView(termTextView);
				
				linearLayout.addView(playout);
				
				//创建中间区域
				RelativeLayout weeks = new RelativeLayout(this);
				weeks.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,vellenixTools.DipToPixels(40)));
				
				TextView dayTextView=new TextView(this);
				RelativeLayout.LayoutParams rpF=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				rpF.setMargins(vellenixTools.DipToPixels(18), 0, 0, 0);
				rpF.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rpF.addRule(RelativeLayout.CENTER_VERTICAL);
				dayTextView.setText("今日课程");
				dayTextView.setTextColor(Color.BLACK);
				dayTextView.setTextSize(14);
				dayTextView.setLayoutParams(rpF);
				
				weeks.addView(dayTextView);
				
				TextView allWeeksTextView=new TextView(this);
				RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				rp.setMargins(0, 0, vellenixTools.DipToPixels(18), 0);
				rp.addRule(RelativeLayout.CENTER_VERTICAL);
				rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				allWeeksTextView.setText(" 查看全周课程表");
				allWeeksTextView.setTextColor(Color.BLACK);
				allWeeksTextView.setTextSize(14);
				allWeeksTextView.setLayoutParams(rp);
				// setCompoundDrawables draws a drawable at its own bounds, so the 18dp-square
				// bounds must be set first or the icon has no size.
				Drawable dateIcon=getResources().getDrawable(R.drawable.timetable_date);
				dateIcon.setBounds(0, 0, vellenixTools.DipToPixels(18), vellenixTools.DipToPixels(18));
				allWeeksTextView.setCompoundDrawables(dateIcon, null, null, null);
				allWeeksTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(TimetablesActivity.this, WeeksCourseActivity.class);
						startActivity(intent);
					}
				});
				
				weeks.addView(allWeeksTextView);
				linearLayout.addView(weeks);
				
				//添加底部边框
				LinearLayout line = new LinearLayout(TimetablesActivity.this);
				line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,vellenixTools.DipToPixels(2)));
				line.setBackgroundColor(Color.parseColor("#67bcde"));
				linearLayout.addView(line);
				
				//创建内容区域
				LinearLayout dataLayout = new LinearLayout(TimetablesActivity.this);
				dataLayout.setOrientation(LinearLayout.VERTICAL);
				dataLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
				listView = new ListView(TimetablesActivity.this);
				listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				listView.setDivider(new ColorDrawable(Color.parseColor("#67bcde")));
		 		listView.setDividerHeight(1);
		 		listView.setCacheColorHint(Color.TRANSPARENT);
		 		listView.setSelector(R.drawable.timetable_listview_item_bg);
		 		dataLayout.addView(listView);
		 		linearLayout.addView(dataLayout);
		 		
		 		leftImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		 		
		 		// The menu's copy item starts a QR scan for result on this activity, which brings
		 		// control back to onActivityResult below.
		 		rightButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TimetablesMenu addPopWindow = new TimetablesMenu(TimetablesActivity.this);
						addPopWindow.showPopupWindow(textView);
					}
				});
		 		
		 		// Offline, the last response cached under user_id is shown. If nothing usable was
		 		// cached, the failure is caught inside refreshData and the views stay empty.
		 		if(!vellenixTools.isNetworkConnected()) {
		 			Toast.makeText(getApplicationContext(), "网络连接失败...", Toast.LENGTH_SHORT).show();
		 			String cacheData = vellenixJsInterface.findRecord(user_id);
					refreshData(cacheData);
				}else {
					loadData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 回调方法
	 */
	protected void  onActivityResult(int requestCode, int resultCode, android.content.Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a null intent or missing extras throws inside the try and is
		// only printed.
		if (resultCode == Activity.RESULT_OK) { 
			try {
				String qrvalue = data.getExtras().getString("result"); 
		        Log.i(TimetablesActivity.class.getName(), "二维码的值："+qrvalue);
		        // The scanned text must be "code,semesterId", e.g. "abc,12" gives parts[0]="abc"
		        // and parts[1]="12". For "abc," split drops the empty tail, parts[1] throws, and the
		        // catch ends it with no toast.
		        if(qrvalue!=null && !"".equals(qrvalue) && (qrvalue.indexOf(",")!= -1)){ //带逗号的code
		        	String[] parts = qrvalue.split(",");
		        	//获取当前学期ID
		        	String currentDatas = vellenixJsInterface.findRecord("Data");
					JSONObject jsonObject = new JSONObject(currentDatas);
					// Example: the scan "abc,12" with a stored semester_id of "12" opens
					// copyCourseList.html?tr_id=abc,12 with an overwrite button. A stored id of
					// "13" gives the mismatch toast instead.
					if(parts[1].equals(jsonObject.getString("semester_id"))){
						// Only the scanned code is URL-encoded; the semester id is taken from the
						// stored "Data", which equals parts[1] here.
						String param = URLEncoder.encode(parts[0], "UTF-8")+","+jsonObject.getString("semester_id");
						vellenixJsInterface.buildWebview("{url:'lrbHtml/copyCourseList.html?tr_id="+param+"',button_type:2,button_name:'覆盖',button_function:'allth',button_function_param:''}");
					}else {
						Toast.makeText(getApplicationContext(), "对方学期和你的不匹配，无法复制...", Toast.LENGTH_SHORT).show();
					}
		        }else{
		        	Toast.makeText(getApplicationContext(), "无法识别该二维码...", Toast.LENGTH_SHORT).show();
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
	     } 
     }
	
	/**
	 * 获取数据
	 */
	private void loadData() {
		// The post is asynchronous: the log below is written once the request is sent, before
		// either callback runs.
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:50002/interface/TimetableisSettings", new AjaxParams("user_id", user_id), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// refreshData catches its own exceptions, so the response is cached even when
					// it cannot be parsed.
					refreshData(t);
					vellenixJsInterface.saveRecord(user_id, t.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// On failure the list keeps what it last showed, and the offline cache is not read
				// here.
				super.onFailure(t, strMsg);
				Toast.makeText(getApplicationContext(), "无法访问到服务器...", Toast.LENGTH_SHORT).show();
			}
		});
		Log.i(TimetablesActivity.class.getName(),VellenixUtils.getCurrentTime()+" loadData finish...");
	}
	
	/**
	 * 数据更新
	 */
	@SuppressWarnings("unchecked")
	private void refreshData(Object object) {
		try {
			// Expected shape: top-level "time" and "time_2", an object "data" with "weeks",
			// "semester_name" and "semester_id", and an array "datas" of courses.
			JSONObject root = new JSONObject(object.toString());
			if(root.has("data")){
				JSONObject data = root.getJSONObject("data");
				dateTextView.setText(root.getString("time"));
				// For example, weeks "5" displays as "第5周".
				weekTextView.setText("第"+data.getString("weeks")+"周");
				termTextView.setText(data.getString("semester_name"));
				// Kept for the semester comparison in onActivityResult.
				vellenixJsInterface.saveRecord("Data", data.toString());
			}else {
				dateTextView.setText("未获取到任何数据");
			}
			
			// The list is rebuilt from scratch on each call, so a response without "datas" empties
			// it and shows the no-classes toast.
			List<HashMap<String, Object>> itemData  = new ArrayList<HashMap<String,Object>>();
			if(root.has("datas")){
				JSONArray result = root.getJSONArray("datas");
				for (int i = 0; i < result.length(); i++) {
					JSONObject item = result.getJSONObject(i);
					HashMap<String, Object> itemMap = new HashMap<String, Object>();
					itemMap.put("course_id", item.getString("course_id")); //课程ID
					itemMap.put("gradeId", item.getString("gradeId"));
					// Every row gets the same top-level time_2, which is later passed to the
					// detail page.
					itemMap.put("time",root.getString("time_2")); //时间的匹配
					// Double quotes are stripped from lesson, e.g. lesson "\"1-2\"" with
					// course_name "Math" gives "1-2 Math".
					itemMap.put("timetable_item_title", item.getString("lesson").replaceAll("\"","")+" "+item.getString("course_name"));
					String jiaoshi = item.getString("address");
					// An empty address or teacher is shown as "未设置" after its label.
					if(jiaoshi == null || "".equals(jiaoshi)) {
						jiaoshi = "未设置";
					}
					itemMap.put("timetable_item_jiaoshi", "教室："+jiaoshi);
					String laoshi = item.getString("teacher");
					if(laoshi == null || "".equals(laoshi)) {
						laoshi = "未设置";
					}
					itemMap.put("timetable_item_laoshi", "老师："+laoshi);
					itemData.add(itemMap);
				}
			}else {
				Toast.makeText(getApplicationContext(), "您今日没有课程", Toast.LENGTH_LONG).show();
			}
			
			// A new adapter and click listener are attached on each refresh.
			TimetablesAdapter adapter = new TimetablesAdapter(this,itemData);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ListView listView = (ListView) parent;
					HashMap<String, Object> data = (HashMap<String, Object>) listView.getItemAtPosition(position);
					// The detail page receives "course_id,time" unencoded, e.g. course_id "c1" and
					// time_2 "t" give course_id=c1,t.
					String course_id = data.get("course_id").toString();
					String time = data.get("time").toString();
					vellenixJsInterface.buildWebview("{url:'lrbHtml/CourseDetails.html?course_id="+course_id+","+time+"',button_type:2,button_name:'编辑',button_function:'gotoXQ',button_function_param:''}");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 生命周期
	 */
	protected void onResume() {
		// This also runs right after onCreate, so an online start sends the request twice. Unlike
		// onCreate, a logged-out user gets the login screen here without this activity finishing.
		super.onResume();
		LoginUtils loginUtils = LoginUtils.getInstance(TimetablesActivity.this);
		loginStatus = loginUtils.isUserLogin();
		if (!loginStatus) {
			loginUtils.toLogin();
		} else {
			try {
				// The id is read again on every resume so that requests follow the currently
				// cached user.
				user_id = vellenixJsInterface.findCacheData("user_userId");
				vellenixJsInterface.saveRecord("user_id", user_id);
				loadData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
