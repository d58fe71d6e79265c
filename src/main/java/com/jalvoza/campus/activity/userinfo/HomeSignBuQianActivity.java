/*
 * Shows a fixed sign-in message that offers one draw chance. It reuses the no-chance dialog
 * layout, hides the secondary text and replaces both button labels. "进入抽奖" opens
 * OnLinePrizeActivity and closes this screen, while "稍后" and the top-right image only close it.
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
 * 补签抽奖的页面
 * 
 */
public class HomeSignBuQianActivity extends Activity implements View.OnClickListener {

	private ImageView state_im_zhujiem;// 记住左边的图片

	private TextView state_tv, msg_tv;

	private Button go_on_btn, colse_btn;// 关闭和继续抽奖的按钮

	private ImageView close_btn_top;// 右上角的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_prize_no_chance_dialog);
		initView();
		// initData must run after initView because it writes into state_tv, which initView looks
		// up.
		initData();
	}

	private void initView() {
		state_im_zhujiem = (ImageView) findViewById(R.id.state_im);
		state_tv = (TextView) findViewById(R.id.state_tv);
		msg_tv = (TextView) findViewById(R.id.msg_tv);
		// 隐藏这个文字
		msg_tv.setVisibility(View.GONE);

		go_on_btn = (Button) findViewById(R.id.go_on_btn);
		// 可以进入在线抽奖
		go_on_btn.setVisibility(View.VISIBLE);
		// 设置按钮文字
		go_on_btn.setText("进入抽奖");
		go_on_btn.setOnClickListener(this);

		colse_btn = (Button) findViewById(R.id.colse_btn);
		// 设置按钮文字
		colse_btn.setText("稍后");
		colse_btn.setOnClickListener(this);

		close_btn_top = (ImageView) findViewById(R.id.close_btn_top);
		close_btn_top.setOnClickListener(this);

	}

	private void initData() {
		// 设置提示的文字
		state_tv.setText("恭喜您！本次签到获得一次抽奖机会，请进入“个人中心-在线抽奖”抽奖！");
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

			// 点击后，跳转到个人中心在线抽奖界面
			Intent intent = new Intent(HomeSignBuQianActivity.this,
					OnLinePrizeActivity.class);
			startActivity(intent);
			// Finishing after starting the draw page keeps this prompt off the back stack, so Back
			// from the draw page does not return here.
			finish();
			break;

		default:
			break;
		}
	}

}
