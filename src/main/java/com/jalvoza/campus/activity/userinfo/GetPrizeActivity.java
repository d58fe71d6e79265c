/*
 * Fetches the stored user's coupons for two marketing IDs and splits them into two lists. One list
 * holds entries whose isExch is "1" and isExpire is "0", and the other holds everything else; each
 * list gets its own list view. Every onResume builds a new YMPrizeManager and posts a JSON request
 * to Tools.GIFT_URL. The listener then shows the loading dialog on start, dismisses it on cancel,
 * error or a parsed reply, and fills the views or shows a toast.
 */
package com.jalvoza.campus.activity.userinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.views.MyListView;
import com.cmcc.campus.plus.core.views.NewToast;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.YMPrizeBean;
import com.jalvoza.campus.activity.bean.YMPrizeReuslt;
import com.jalvoza.campus.activity.manager.YMPrizeManager;
import com.jalvoza.campus.activity.userinfo.adapter.PrizeAdpter;
import com.jalvoza.campus.activity.userinfo.adapter.PrizeHistoryAdpter;
import com.jalvoza.campus.other.utils.Tools;
import com.jalvoza.campus.utils.LoginUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖品列表及历史记录
 */
public class GetPrizeActivity extends Activity implements View.OnClickListener {
	private Button monthPrizeBtn, yearPrizeBtn;
	private ProgressDialog mProgressDialog;
	private MyListView prizeListView, historyListView;
	private List<YMPrizeReuslt> prizeList, historyList;
	private PrizeAdpter prizeAdpter;
	private PrizeHistoryAdpter historyAdpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_get_prize_layout);
		initView();
	}

	@Override
	protected void onResume() {
		// Runs on each return to the foreground, so the lists are refetched and rebuilt each time
		// rather than kept from before.
		getData();
		super.onResume();
	}

	private void initView() {
		prizeListView = (MyListView) findViewById(R.id.prize_list);
		historyListView = (MyListView) findViewById(R.id.history_list);
	}

	private void getData() {
		YMPrizeManager mManager = new YMPrizeManager(this, Tools.GIFT_URL);
		JSONObject requestDataJSON = new JSONObject();
		JSONObject params = new JSONObject();
		try {

			// The body is an envelope of serviceName and callType with the query nested under
			// params.
			requestDataJSON.put("serviceName", "mkt_cpn_list_req");
			requestDataJSON.put("callType", "001");
			params.put("exchMode", "0");
			params.put("pageSize", "100");
			// Both marketing IDs go in one comma-separated value, so one request covers both.
			params.put("mktId", "MKT00000000000000002,MKT00000000000000003");
			params.put("currentPage", "1");
			// When no user ID is stored, the empty default is sent as is.
			params.put(
					"userId",
					LoginUtils
							.getInstance(getApplicationContext())
							.getSettingStr("user_userId",
									""));
			requestDataJSON.put("params", params);
			// The charset argument can throw UnsupportedEncodingException, and put can throw
			// JSONException. Either is only printed, so no request starts and no dialog appears.
			HttpEntity postData = new StringEntity(requestDataJSON.toString(),
					"UTF-8");
			mManager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<YMPrizeBean>() {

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
				}

				@Override
				public void OnPaserComplete(YMPrizeBean t) {
					dismissDialog();
					if (t != null) {
						// returnCode comes from optString, so it is not null here, and only
						// "000000" counts as success.
						if (t.returnCode.equals("000000")) {
							List<YMPrizeReuslt> lists = t.list;
							if (lists != null && lists.size() > 0) {
								prizeList = new ArrayList<YMPrizeReuslt>();
								historyList = new ArrayList<YMPrizeReuslt>();
								for (int i = 0; i < lists.size(); i++) {
									YMPrizeReuslt prize = lists.get(i);
									// For example, a coupon with isExch "1" and isExpire "0" goes
									// to prizeList. isExch "1" with isExpire "1", or isExch "0",
									// goes to historyList.
									if (prize.isExch.equals("1") && prize.isExpire.equals("0")) {
										prizeList.add(prize);
									} else {
										historyList.add(prize);
									}
								}
								// Fresh adapters replace the previous ones on each load instead of
								// updating them.
								prizeListView.setAdapter(new PrizeAdpter(prizeList,
										GetPrizeActivity.this));
								historyListView.setAdapter(new PrizeHistoryAdpter(historyList,
										GetPrizeActivity.this));
							} else {
								NewToast.makeToast(getApplicationContext(),
										"奖品为空", 3000).show();
							}
						} else {
							NewToast.makeToast(getApplicationContext(),
									"获取失败", 3000).show();
						}
					} else {
						NewToast.makeToast(getApplicationContext(),
								"获取失败", 3000).show();
					}
				}
			});
			mManager.startManager(postData);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void showDialog() {
		// The guard keeps a single dialog at a time and avoids opening a window on an activity
		// that is finishing.
		if (!isFinishing() && (mProgressDialog == null || !mProgressDialog.isShowing())) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading_message));
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		// Skipping dismissal while finishing avoids touching the dialog after the activity has
		// begun to close.
		if (!isFinishing()) {
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
