/*
 * Shows the prizes offered for one marketing ID and coupon, lets the user pick one in a grid, and
 * sends that pick as an exchange request. mktId and couponId come from the launching Intent.
 * onCreate sets the header image and title from mktId, then getData posts a prize-list request
 * whose reply fills list and the grid adapter. Tapping an item stores it in currentResult, and the
 * fast-get button calls exchPrize only once currentResult is set. A successful exchange closes the
 * screen, and both requests drive the same loading-dialog helpers from their listener callbacks.
 */
package com.jalvoza.campus.activity.userinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.views.MyGridView;
import com.cmcc.campus.plus.core.views.NewToast;
import com.cmcc.campus.plus.core.views.TitleView;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.YMPrizeDetailBean;
import com.jalvoza.campus.activity.bean.YMPrizeDetailResult;
import com.jalvoza.campus.activity.bean.YMPrizeExchBean;
import com.jalvoza.campus.activity.manager.YMPrizeDetailManager;
import com.jalvoza.campus.activity.manager.YMPrizeExchManager;
import com.jalvoza.campus.adapter.YMPrizeAdpter;
import com.jalvoza.campus.other.utils.Tools;
import com.jalvoza.campus.utils.LoginUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取奖品详情
 */
public class GetPrizeDetailActivity extends Activity implements View.OnClickListener {
	private ProgressDialog mProgressDialog;
	private TitleView title;
	private MyGridView gridView;
	private YMPrizeAdpter adpter;
	/**
	 * Kept from the last successful reply so a grid position can be mapped back to its prize.
	 */
	private List<YMPrizeDetailResult> list;
	/**
	 * Null until the user taps an item, and onClick relies on that to block an exchange with
	 * nothing chosen.
	 */
	private YMPrizeDetailResult currentResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_get_prize_detail_layout);
		initView();
		getData();
	}

	private void initView() {
		title = (TitleView) findViewById(R.id.title_layout);
		// The Intent must carry mktId, since calling equals on a missing extra throws. Any value
		// other than the year-end ID falls through to the monthly look.
		if (getIntent().getStringExtra("mktId").equals("MKT00000000000000003")) {
			findViewById(R.id.top_image).setBackgroundResource(R.drawable.year_prize_top_bg);
			title.setTilte("领取年终奖");
		} else {
			findViewById(R.id.top_image).setBackgroundResource(R.drawable.month_prize_top_bg);
			title.setTilte("领取全勤奖");
		}
		Button fastBtn = (Button) findViewById(R.id.fast_get_prize_btn);
		fastBtn.setOnClickListener(this);
		gridView = (MyGridView) findViewById(R.id.prize_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list that was handed to the adapter, so the grid must
				// come from that list.
				currentResult = list.get(position);
				// 高亮选中的奖品
				for (int i = 0; i < parent.getChildCount(); i++) {
					LinearLayout ll = (LinearLayout) parent.getChildAt(i).findViewById(R.id.out_ll);
					if (i == position) {
						ll.setBackgroundColor(Color.RED);
					} else {
						ll.setBackgroundColor(Color.TRANSPARENT);
					}
				}

			}
		});
	}

	/**
	 * 获取奖品列表
	 */
	private void getData() {
		YMPrizeDetailManager mManager = new YMPrizeDetailManager(this, Tools.GIFT_URL);
		JSONObject requestDataJSON = new JSONObject();
		JSONObject params = new JSONObject();
		try {

			requestDataJSON.put("serviceName", "mkt_cpn_prize_list_req");
			requestDataJSON.put("callType", "001");
			params.put("mktId", getIntent().getStringExtra("mktId"));// 营销ID
			params.put(
					"userId",
					LoginUtils
							.getInstance(getApplicationContext())
							.getSettingStr("user_userId",
									""));
			// HomeSignActivity launches this screen with only mktId, so couponId can be null there
			// and is sent that way.
			params.put("couponId", getIntent().getStringExtra("couponId"));
			params.put("ucode", PhoneUtils.getDeviceId(this));
			params.put("pageSize", "100");
			params.put("currentPage", "1");
			requestDataJSON.put("params", params);
			HttpEntity postData = new StringEntity(requestDataJSON.toString(),
					"UTF-8");
			mManager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<YMPrizeDetailBean>() {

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
				public void OnPaserComplete(YMPrizeDetailBean t) {
					dismissDialog();
					if (t != null) {
						// Any other code, or a null bean, leaves the grid empty with no message.
						if (t.returnCode.equals("000000")) {
							list = t.list;
							adpter = new YMPrizeAdpter(GetPrizeDetailActivity.this, t.list);
							gridView.setAdapter(adpter);
						}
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

	/**
	 * 兑换奖品
	 */
	private void exchPrize() {
		YMPrizeExchManager mManager = new YMPrizeExchManager(this, Tools.GIFT_URL);
		JSONObject requestDataJSON = new JSONObject();
		JSONObject params = new JSONObject();
		try {

			requestDataJSON.put("serviceName", "mkt_cpn_exch_mgr_req");
			requestDataJSON.put("callType", "001");

			params.put("oper", "1");
			// 用户ID
			params.put(
					"userId",
					LoginUtils
							.getInstance(getApplicationContext())
							.getSettingStr("user_userId",
									""));
			params.put("couponId", getIntent().getStringExtra("couponId"));
			// 活动ID
			params.put("mktId", getIntent().getStringExtra("mktId"));
			params.put("ucode", PhoneUtils.getDeviceId(this));
			// 兑换内容
			params.put("exchContent", currentResult.prizeId + "∮1");
			requestDataJSON.put("params", params);
			HttpEntity postData = new StringEntity(requestDataJSON.toString(),
					"UTF-8");
			mManager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<YMPrizeExchBean>() {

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
				public void OnPaserComplete(YMPrizeExchBean t) {
					dismissDialog();
					if (t != null) {
						// Only success gives feedback and closes the screen, while a failed
						// exchange leaves it open and silent.
						if (t.returnCode.equals("000000")) {
							NewToast.makeToast(getApplicationContext(),
									"领取成功", 3000).show();
							finish();
						}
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
		if (!isFinishing() && (mProgressDialog == null || !mProgressDialog.isShowing())) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading_message));
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		if (!isFinishing()) {
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_get_prize_btn:
			// Exchange is allowed only after a grid item was tapped; otherwise a toast asks the
			// user to choose a prize.
			if (currentResult != null) {
				exchPrize();
			} else {
				NewToast.makeToast(getApplicationContext(),
						"请选择一个奖品", 3000).show();
			}
			break;
		}
	}

}
