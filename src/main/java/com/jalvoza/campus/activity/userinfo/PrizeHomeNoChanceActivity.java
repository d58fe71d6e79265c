/*
 * Shows a fixed dialog-style screen saying the user's draw chances are used up and that continuing
 * to sign in earns more; either close control finishes it.
 */
package com.jalvoza.campus.activity.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvoza.campus.R;

public class PrizeHomeNoChanceActivity extends Activity implements View.OnClickListener {

	private ImageView state_im,close_btn_top;
	private TextView state_tv;
	private TextView msg_tv;
	private Button colse_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_prize_no_chance_dialog);
		initView();
	}

	private void initView() {
		state_im = (ImageView) findViewById(R.id.state_im);
		state_tv = (TextView) findViewById(R.id.state_tv);
		msg_tv = (TextView) findViewById(R.id.msg_tv);
		colse_btn = (Button) findViewById(R.id.colse_btn);
		colse_btn.setOnClickListener(this);
		// These texts are fixed here, whereas PrizeNoChanceActivity fills the same layout from a
		// passed bean.
		state_tv.setText("对不起，您的抽奖机会已用完！");
		msg_tv.setText("坚持签到将获取抽奖机会。");
		close_btn_top = (ImageView) findViewById(R.id.close_btn_top);
		close_btn_top.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the bottom button and the top close icon just finish the activity.
		switch (v.getId()) {
		case R.id.colse_btn:
			finish();
			break;
		case R.id.close_btn_top:
			finish();
			break;
		default:
			break;
		}
	}
}
