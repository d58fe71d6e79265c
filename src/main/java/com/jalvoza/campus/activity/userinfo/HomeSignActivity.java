/*
 * Shows a sign result passed in the launching Intent, along with a tip and a button that leads on
 * to a prize screen or the sign calendar. initData reads the flags and texts before any click, and
 * onClick depends on the booleans it sets. haveQqj and haveNzj decide both the tip text and where
 * the main button goes.
 */
package com.jalvoza.campus.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvoza.campus.R;

/**
 * 主页上的签到框
 */
public class HomeSignActivity extends Activity implements View.OnClickListener {
	private Button colse_btn, go_on_btn;
	private TextView state_tv, msg_tv, go_on_tv;
	private ImageView state_im, close_btn_top;
	private String content;
	private boolean isSignDetail = false;
	private boolean hasNzj = false;
	private boolean hasQqj = false;
	private boolean hasAct = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_prize_have_chance_dialog);
		initView();
		initData();
	}

	private void initView() {
		state_im = (ImageView) findViewById(R.id.state_im);
		state_tv = (TextView) findViewById(R.id.state_tv);
		msg_tv = (TextView) findViewById(R.id.msg_tv);
		msg_tv.setVisibility(View.GONE);
		go_on_tv = (TextView) findViewById(R.id.go_on_tv);
		go_on_btn = (Button) findViewById(R.id.go_on_btn);
		go_on_btn.setOnClickListener(this);
		colse_btn = (Button) findViewById(R.id.colse_btn);
		colse_btn.setOnClickListener(this);

		close_btn_top = (ImageView) findViewById(R.id.close_btn_top);
		close_btn_top.setOnClickListener(this);
	}

	private void initData() {

		Intent intent = getIntent();
		String haveQqj = intent.getStringExtra("haveQqj");
		String haveNzj = intent.getStringExtra("haveNzj");
		// haveQqj and haveNzj must be in the Intent, because equals on a missing extra throws.
		// hasAct must be present as well unless one of them is "1".
		hasQqj = haveQqj.equals("1");
		hasNzj = haveNzj.equals("1");
		String hasAct = intent.getStringExtra("hasAct");
		String tip = intent.getStringExtra("tip");
		String tipGet = intent.getStringExtra("tipGet");
		content = intent.getStringExtra("Sign_content");
		// SIGN_DETAIL marks a launch from the sign detail screen, so the button need not reopen
		// the calendar.
		if (getIntent().hasExtra("SIGN_DETAIL") && getIntent().getBooleanExtra("SIGN_DETAIL", false)) {
			isSignDetail = true;
		}
		String tips = "";
		String btnText = "";
		// Every branch sets the same button text, and only the tip changes. For example, haveQqj
		// "0", haveNzj "0" and hasAct "1" show tip and tipGet on two lines, while all three not
		// "1" show the fixed message.
		if (haveQqj.equals("1")) {
			tips = tip + "\n" + tipGet;
			btnText = "签到详情";
		} else if (haveNzj.equals("1")) {
			tips = tip + "\n" + tipGet;
			btnText = "签到详情";
		} else if (hasAct.equals("1")) {
			tips = tip + "\n" + tipGet;
			btnText = "签到详情";
		} else {
			tips = "本次签到获得抽奖机会，请进入“个人中心-在线抽奖”抽奖！";
			btnText = "签到详情";
		}
		state_tv.setText(content);
		go_on_tv.setText(tips);
		go_on_btn.setText(btnText);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 去查看按钮
		case R.id.go_on_btn:
			// 有年终奖召唤年终奖详情
			if (hasNzj) {
				Intent intent = new Intent(this, GetPrizeDetailActivity.class);
				intent.putExtra("mktId", "MKT00000000000000003");
				startActivity(intent);
			} else if (hasQqj) {// 有全勤奖召唤全勤奖
				Intent intent = new Intent(this, GetPrizeDetailActivity.class);
				intent.putExtra("mktId", "MKT00000000000000002");
				startActivity(intent);
			} else {// 签到详情
				// When SIGN_DETAIL was set, the calendar is not started again, and the finish
				// below simply closes this box.
				if (!isSignDetail) {
					Intent intent = new Intent(this, SignCalendarActivity.class);
					startActivity(intent);
				}

			}
			finish();
			break;
		// 关闭按钮
		case R.id.colse_btn:
			finish();
			break;
		case R.id.close_btn_top:
			finish();
			break;

		}
	}

}
