/*
 * Runs the online draw page: it lists prizes, shows remaining and won draw counts, starts a draw,
 * and shows a prize-claim button when the server reports something to claim. Every onResume
 * reloads the prize list. When that request ends, whether it succeeds or not, it chains into the
 * count request, whose result rebinds the draw button through setupMyltysignView. A draw goes
 * through loadMyJoin and opens PrizeHaveChanceActivity or PrizeNoChanceActivity with the returned
 * MyJoinBean. The three draw-related requests share one ProgressDialog through showDialog and
 * dismissDialog, while the claim-status request from onCreate runs once and shows no dialog.
 */
package com.jalvoza.campus.activity.userinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.views.MyGridView;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.YMQureyBean;
import com.jalvoza.campus.activity.manager.YMQureyManager;
import com.jalvoza.campus.activity.userinfo.adapter.PrizeGridViewAdapter;
import com.jalvoza.campus.activity.userinfo.bean.MyJoinBean;
import com.jalvoza.campus.activity.userinfo.bean.MyltysignBean;
import com.jalvoza.campus.activity.userinfo.bean.PrizeBean;
import com.jalvoza.campus.activity.userinfo.manager.MyltyjoinManager;
import com.jalvoza.campus.activity.userinfo.manager.MyltysignManager;
import com.jalvoza.campus.activity.userinfo.manager.PrizeListManager;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线抽奖的页面
 * 
 */
public class OnLinePrizeActivity extends Activity implements View.OnClickListener {

	private MyGridView myGridView;

	private LinearLayout prize_btn;// 抽奖按钮

	private TextView prize_chance_text;// 显示抽奖的机会

	private LinearLayout user_prize_histroy_text;// 抽奖历史

	private TextView prize_histroy_method_text;// 抽奖的方法

	/**
	 * Shared by every draw-related listener; showDialog reuses it while it is showing, so chained
	 * or overlapping requests keep a single dialog.
	 */
	private ProgressDialog mProgressDialog;

	// 领奖按钮
	private Button settingBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_prize_layout);
		// initView must run before any request so the listeners find their views; the claim-status
		// request below runs once per creation, unlike the prize and count loads in onResume.
		initView();

		// 请求领奖的服务
		getYMQureyData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the counts after the user comes back from a draw
		// result screen.
		loadPrizeList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing the dialog on pause keeps it from staying up while another screen, such as a
		// draw result, is in front.
		dismissDialog();
	}

	private void initView() {
		myGridView = (MyGridView) findViewById(R.id.prize_gridview);

		prize_btn = (LinearLayout) findViewById(R.id.prize_btn);
		// 进入抽奖界面
		prize_btn.setOnClickListener(this);

		// 显示用户剩余的抽奖的机会
		prize_chance_text = (TextView) findViewById(R.id.prize_chance_text);

		// Starts the count line at 0 and 0 and replaces the listener set on prize_btn just above,
		// so until counts arrive a click opens PrizeHomeNoChanceActivity, and prize_btn clicks
		// never reach onClick.
		setupMyltysignView(0, 0);

		// 查看抽奖的历史记录
		user_prize_histroy_text = (LinearLayout) findViewById(R.id.user_prize_histroy_text);
		// 跳转到抽奖历史界面
		user_prize_histroy_text.setOnClickListener(this);

		prize_histroy_method_text = (TextView) findViewById(R.id.prize_histroy_method_text);
		String methodText = "1、成功签到一次获取一次抽奖机会。\n2、凡是连续签到50天及50天倍数，则在当天可以获得2次抽奖机会。\n3、参与抽奖有机会获得更多的抽奖机会。";
		prize_histroy_method_text.setText(methodText);

		settingBtn = (Button) findViewById(R.id.btn_setting);
		settingBtn.setOnClickListener(this);
		settingBtn.setBackgroundColor(Color.TRANSPARENT);
		settingBtn.setText("领奖");

		settingBtn.setTextColor(Color.RED);
		settingBtn.setTextSize(18);// 18sp
	}

	/**
	 * Listener for the prize list request; whatever the outcome, it starts loadMyltysign, so the
	 * count line is always refreshed after the list.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<List<PrizeBean>> prizeListLoadListener = new AbstractWebLoadManager.OnWebLoadListener<List<PrizeBean>>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			// No dismissDialog here: the dialog stays up, and the count request's listener closes
			// it when that request ends.
			loadMyltysign();
		}

		@Override
		public void OnPaserComplete(List<PrizeBean> prizeList) {
			loadMyltysign();

			// A null or empty list leaves the grid's current adapter in place.
			if ((prizeList != null) && (prizeList.size() > 0)) {
				setupGridView(prizeList);
			}
		}
	};

	/**
	 * 获取奖品数据
	 * */
	private void loadPrizeList() {
		// Each call builds a new manager; the body comes from getPrizeListEntity with the prize
		// list service name.
		PrizeListManager manager = new PrizeListManager(this, "http://203.0.113.10:18083/mkt/service/proxy");
		manager.setManagerListener(prizeListLoadListener);
		manager.startManager(getPrizeListEntity("mkt_lty_prize_list_req"));
	}

	/**
	 * 获取用户加入信息
	 */
	private void loadMyJoin() {
		// Same endpoint and body format as loadPrizeList; only the service name differs.
		MyltyjoinManager manager = new MyltyjoinManager(this, "http://203.0.113.10:18083/mkt/service/proxy");
		manager.setManagerListener(myJoinLoadListener);
		manager.startManager(getPrizeListEntity("mkt_lty_myJoin_req"));
	}

	/**
	 * Listener for one draw. prize_btn is disabled from OnStart until the request ends, so
	 * repeated taps cannot send a second draw while one is pending, and every end path re-enables
	 * it.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<MyJoinBean> myJoinLoadListener = new AbstractWebLoadManager.OnWebLoadListener<MyJoinBean>() {

		@Override
		public void OnStart() {
			prize_btn.setClickable(false);
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
			prize_btn.setClickable(true);
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			NewToast.makeToast(getApplicationContext(), error, 3000).show();
			prize_btn.setClickable(true);
		}

		@Override
		public void OnPaserComplete(MyJoinBean bean) {
			dismissDialog();
			if ((bean != null) && "000000".equals(bean.getReturnCode())) {
				// Counts are refreshed before the result screen opens, so this page is current
				// when the user comes back.
				setupMyltysignView(bean.getLtyLeftCnt(), bean.getLtyHitCnt());
				Intent intent = new Intent();
				// Even flags such as 0 or 2 open PrizeHaveChanceActivity, and odd flags such as 1
				// or 3 open PrizeNoChanceActivity; both receive the whole bean under "MYJOINBEAN".
				if (bean.getLtyHitFlag() % 2 == 0) {// 中奖
					intent.setClass(OnLinePrizeActivity.this, PrizeHaveChanceActivity.class);
				} else {// 未中
					intent.setClass(OnLinePrizeActivity.this, PrizeNoChanceActivity.class);
				}
				intent.putExtra("MYJOINBEAN", bean);
				startActivity(intent);
			} else {
				// A null bean shows nothing; only a bean with a return code other than "000000"
				// shows its error message.
				if ((bean != null) && !"000000".equals(bean.getReturnCode())) {
					NewToast.makeToast(getApplicationContext(), bean.getErrorMsg(), 3000)
							.show();
				}
			}
			prize_btn.setClickable(true);
		}
	};

	/**
	 * 获取奖品分页数据
	 * 
	 * @return
	 */
	private HttpEntity getPrizeListEntity(String serviceName) {
		// Builds {"serviceName": serviceName, "callType": "001", "params": {...}} as a UTF-8
		// string entity with user, device, network, area, model and channel fields. userId falls
		// back to "" when no login setting is stored. Returns null if JSON building or encoding
		// fails.
		String userId = LoginUtils.getInstance(getApplicationContext()).getSettingStr(
				"user_userId", "");

		JSONObject method = new JSONObject();
		try {
			method.put("serviceName", serviceName);
			method.put("callType", "001");

			JSONObject params = new JSONObject();
			params.put("userId", userId);
			params.put("ucode", PhoneUtils.getDeviceId(this));
			params.put("ip", Tools.getLocalIpAddress());
			params.put("areaCode", CampusApplication.CITY_ID);
			params.put("phoneVer", Build.MODEL);
			// The system version gets an "android" prefix unless the release string already
			// contains it in any letter case; a release of "4.4.2" is sent as "android4.4.2".
			if (android.os.Build.VERSION.RELEASE.toUpperCase().indexOf("ANDROID") != -1) {
				params.put("phoneSysVer", android.os.Build.VERSION.RELEASE);
			} else {
				params.put("phoneSysVer", "android" + android.os.Build.VERSION.RELEASE);
			}
			params.put("ua", "");
			params.put("channelId", CampusApplication.CHANNEL_ID);

			method.put("params", params);
			return new StringEntity(method.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据奖品生成Grid
	 * 
	 * @param list
	 */
	private void setupGridView(List<PrizeBean> list) {
		// A new adapter on each call replaces the whole grid contents.
		PrizeGridViewAdapter adapter = new PrizeGridViewAdapter(this, list);
		myGridView.setAdapter(adapter);
	}

	/**
	 * 更新抽奖按钮和信息
	 * 
	 * @param ltyLeftCnt
	 * @param ltyHitCnt
	 */
	private void setupMyltysignView(int ltyLeftCnt, int ltyHitCnt) {
		// Only this method decides what a draw-button click does. Only an exact 0 takes the
		// no-chance path; any other count starts a draw through loadMyJoin.
		if (ltyLeftCnt == 0) {
			prize_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(OnLinePrizeActivity.this, PrizeHomeNoChanceActivity.class);
					startActivity(intent);
				}
			});
		} else {
			prize_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadMyJoin();
				}
			});
		}
		// For 3 left and 1 won, this reads "您还有 3 次抽奖机会，共中奖 1 次" with both numbers in red.
		prize_chance_text.setText(Html.fromHtml("您还有 <font color=\"#ff0000\">" + ltyLeftCnt
				+ "</font> 次抽奖机会，共中奖 <font color=\"#ff0000\">" + ltyHitCnt
				+ "</font> 次"));
	}

	// -------------剩余抽奖日的所有功能------------------

	private AbstractWebLoadManager.OnWebLoadListener<MyltysignBean> myltysignLoadListener = new AbstractWebLoadManager.OnWebLoadListener<MyltysignBean>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			// Any failure, or a bean without the "000000" code, shows 0 and 0, which also routes
			// prize_btn to PrizeHomeNoChanceActivity.
			setupMyltysignView(0, 0);
		}

		@Override
		public void OnPaserComplete(MyltysignBean bean) {
			dismissDialog();
			if ((bean != null) && "000000".equals(bean.getReturnCode())) {
				setupMyltysignView(bean.getLtyLeftCnt(), bean.getLtyHitCnt());
			} else {
				setupMyltysignView(0, 0);
			}
		}
	};

	/**
	 * 获取用户剩余抽奖和中奖次数信息
	 */
	private void loadMyltysign() {
		MyltysignManager manager = new MyltysignManager(this, "http://203.0.113.10:18083/mkt/service/proxy");
		manager.setManagerListener(myltysignLoadListener);
		manager.startManager(getMyltysignEntity());
	}

	/**
	 * Same body shape as getPrizeListEntity, but params holds only userId; returns null on a JSON
	 * or encoding failure.
	 */
	private HttpEntity getMyltysignEntity() {
		String userId = LoginUtils.getInstance(getApplicationContext()).getSettingStr(
				"user_userId", "");

		JSONObject method = new JSONObject();
		try {
			method.put("serviceName", "mkt_myltysign_info_req");
			method.put("callType", "001");

			JSONObject params = new JSONObject();
			params.put("userId", userId);

			method.put("params", params);
			return new StringEntity(method.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	// -----------剩余抽奖日的所有功能结束-------------

	// ----------- 请求领奖接口 -------------

	private void getYMQureyData() {
		// 创建获取数据对象,并传入url地址
		String url = com.jalvoza.campus.other.utils.Tools.GIFT_URL;
		// The claim-status request uses its own URL from Tools.GIFT_URL and a listener that
		// neither shows nor dismisses the shared dialog.
		YMQureyManager manager = new YMQureyManager(this, url);
		JSONObject jsonObject = new JSONObject();



		JSONObject params = new JSONObject();
		try {
			// 设置接口名
			jsonObject.put("serviceName", "mkt_qqjnzj_sts_req");
			// 设置数据的同步
			jsonObject.put("callType", "001");
			// 设置参数
			params.put("ucode", PhoneUtils.getDeviceId(this));
			params.put("userId", LoginUtils.getInstance(this).getSettingStr(
					"user_userId", ""));
			jsonObject.put("params", params);

			// If building the JSON or the entity throws, the listener is never set and no request
			// starts.
			HttpEntity httpEntity = new StringEntity(jsonObject.toString(), "UTF-8");

			// 设置接口请求情况回调的监听
			manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<YMQureyBean>() {

				@Override
				public void OnStart() {

				}

				@Override
				public void OnCancel() {

				}

				@Override
				public void OnError(String error) {
				}

				@Override
				public void OnPaserComplete(YMQureyBean bean) {
					// Visibility changes only for a parsed bean; OnError and a null bean leave
					// settingBtn as it was. With "000000", the button shows when either hasQqj or
					// hasNzj is "1"; otherwise, and for any other code, it becomes invisible but
					// keeps its layout space.
					if (bean != null) {
						if (bean.returnCode.equals("000000")) {// 成功
							if (bean.hasQqj.equals("1") || bean.hasNzj.equals("1")) {// 有
								settingBtn.setVisibility(View.VISIBLE);
							} else {
								settingBtn.setVisibility(View.INVISIBLE);
							}
						} else {

							settingBtn.setVisibility(View.INVISIBLE);

						}
					}
				}
			});
			// 执行请求
			manager.startManager(httpEntity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ----------- 请求领奖接口结束 -------------

	private void showDialog() {
		// Returns without touching the dialog once the activity is finishing. Otherwise it creates
		// a dialog only when none is showing, and Back can cancel it.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading_message));
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		if (isFinishing()) {
			return;
		}
		// The null check covers a request that ends before any dialog was created.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the claim button and the history entry reach here; prize_btn has its own listener
		// from setupMyltysignView.
		switch (v.getId()) {
		// 领奖
		case R.id.btn_setting:
			Intent getPrizeIntent = new Intent(this, GetPrizeActivity.class);
			startActivity(getPrizeIntent);
			break;
		// 查看中奖历史
		case R.id.user_prize_histroy_text:
			Intent mIntent = new Intent(this, PrizeHistoryActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

}
