/*
 * Shows the result of a draw, passed in under "MYJOINBEAN" as a MyJoinBean, with its join detail
 * and remaining count, and lets the user draw again from the same dialog. The continue button
 * sends the draw request again. An even hit flag then redraws this screen with the new bean
 * through initData, and an odd flag replaces it with PrizeNoChanceActivity. Both close controls
 * just finish, and the ProgressDialog here belongs to this screen and covers only the repeat
 * request.
 */
package com.jalvoza.campus.activity.userinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.bean.MyJoinBean;
import com.jalvoza.campus.activity.userinfo.manager.MyltyjoinManager;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.Tools;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖有机会的dialog界面
 * 
 */
public class PrizeHaveChanceActivity extends Activity implements View.OnClickListener {

	private ImageView state_im;

	private TextView state_tv, msg_tv, go_on_tv;

	private Button go_on_btn, colse_btn;

	private ImageView close_btn_top;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_prize_have_chance_dialog);
		// The bean is read before initView but used only after it, since initData writes into the
		// views that initView looks up.
		MyJoinBean bean = (MyJoinBean)getIntent().getSerializableExtra("MYJOINBEAN");
		initView();
		initData(bean);
	}

	private void initView() {
		state_im = (ImageView)findViewById(R.id.state_im);
		state_tv = (TextView)findViewById(R.id.state_tv);
		msg_tv = (TextView)findViewById(R.id.msg_tv);
		go_on_tv = (TextView)findViewById(R.id.go_on_tv);

		go_on_btn = (Button)findViewById(R.id.go_on_btn);
		go_on_btn.setOnClickListener(this);

		colse_btn = (Button)findViewById(R.id.colse_btn);
		colse_btn.setOnClickListener(this);

		close_btn_top = (ImageView)findViewById(R.id.close_btn_top);
		close_btn_top.setOnClickListener(this);

	}

	private void initData(MyJoinBean mMyJoinBean) {
		// Flags 0 and 1 show the smiling image and the win text; 2 and above keep the current
		// image and show the no-win text.
		if (mMyJoinBean.getLtyHitFlag() < 2) {// 中奖
			state_im.setImageResource(R.drawable.smiling_icon);
			state_tv.setText("手气真棒，您中奖啦！");
		} else {// 未中
			state_tv.setText("SORRY,本次没有抽中");
		}
		// Braces in the detail mark red text: "got {10} points" becomes "got <font
		// color="#ff0000">10</font> points", so 10 renders in red.
		msg_tv.setText(Html.fromHtml(mMyJoinBean.getLtyJoinDetail().replace("{", "<font color=\"#ff0000\">")
				.replace("}", "</font>")));
		go_on_tv.setText(Html.fromHtml("剩余 <font color=\"#ff0000\">" + mMyJoinBean.getLtyLeftCnt()
				+ "</font> 次抽奖机会，是否继续抽奖？"));
	}

	/**
	 * 获取用户加入信息
	 */
	private void loadMyJoin() {
		MyltyjoinManager manager = new MyltyjoinManager(this, "http://203.0.113.10:18083/mkt/service/proxy");
		manager.setManagerListener(myJoinLoadListener);
		// Sends the same request body as OnLinePrizeActivity.loadMyJoin, built by this class's own
		// copy of getPrizeListEntity.
		manager.startManager(getPrizeListEntity("mkt_lty_myJoin_req"));
	}

	/**
	 * 获取用户加入信息
	 */
	private AbstractWebLoadManager.OnWebLoadListener<MyJoinBean> myJoinLoadListener = new AbstractWebLoadManager.OnWebLoadListener<MyJoinBean>() {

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
			// Errors and cancels only close the dialog; no message is shown, and the screen keeps
			// the previous result.
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(MyJoinBean bean) {
			dismissDialog();
			// A null bean or a return code other than "000000" is ignored without any message.
			if ((bean != null) && "000000".equals(bean.getReturnCode())) {
				// An even flag updates this screen in place. An odd flag opens
				// PrizeNoChanceActivity with the bean and finishes this screen so Back skips it.
				if (bean.getLtyHitFlag() % 2 == 0) {// 中奖
					initData(bean);
				} else {// 未中
					Intent intent = new Intent();
					intent.setClass(PrizeHaveChanceActivity.this, PrizeNoChanceActivity.class);
					intent.putExtra("MYJOINBEAN", bean);
					startActivity(intent);
					finish();
				}
			}
		}
	};

	/**
	 * 获取奖品分页数据
	 * 
	 * @return
	 */
	private HttpEntity getPrizeListEntity(String serviceName) {
		// Builds the same serviceName, callType and device params body as OnLinePrizeActivity;
		// userId falls back to "" and the method returns null on a JSON or encoding failure.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭按钮
		case R.id.colse_btn:
			finish();
			break;
		// 右上角的按钮
		case R.id.close_btn_top:
			finish();
			break;
		// 进入抽奖按钮
		case R.id.go_on_btn:
			loadMyJoin();
			break;

		default:
			break;
		}
	}

	private void showDialog() {
		// Unlike OnLinePrizeActivity, there is no isFinishing check, so a result that arrives
		// while the screen is closing still goes through this path.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading_message));
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
