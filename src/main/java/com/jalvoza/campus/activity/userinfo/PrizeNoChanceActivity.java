/*
 * Shows the outcome of one draw in the shared no-chance dialog layout. The caller passes a
 * MyJoinBean under the MYJOINBEAN extra, and onCreate reads it before initView. initData then
 * picks a win or a miss message from the bean's hit flag and renders its detail text with
 * highlights.
 */
package com.jalvoza.campus.activity.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.bean.MyJoinBean;

public class PrizeNoChanceActivity extends Activity implements View.OnClickListener {

	private ImageView state_im,close_btn_top;
	private TextView state_tv;
	private TextView msg_tv;

	private MyJoinBean mMyJoinBean;
	
	private Button colse_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_prize_no_chance_dialog);
		// The extra must be present, because initData dereferences the bean without a null check.
		mMyJoinBean = (MyJoinBean) getIntent().getSerializableExtra("MYJOINBEAN");
		initView();
	}

	private void initView() {
		state_im = (ImageView) findViewById(R.id.state_im);
		state_tv = (TextView) findViewById(R.id.state_tv);
		msg_tv = (TextView) findViewById(R.id.msg_tv);
		colse_btn = (Button) findViewById(R.id.colse_btn);
		colse_btn.setOnClickListener(this);
		
		close_btn_top = (ImageView) findViewById(R.id.close_btn_top);
		close_btn_top.setOnClickListener(this);
		// Runs last, after every view field is bound, because it writes to state_im, state_tv and
		// msg_tv.
		initData();
	}

	private void initData() {
		// A flag below 2 shows the win text and the smiling icon. A flag of 2 or more shows the
		// miss text and leaves the layout's own image in place.
		if (mMyJoinBean.getLtyHitFlag() < 2) {
			state_im.setImageResource(R.drawable.smiling_icon);
			state_tv.setText("手气真棒，您中奖啦！");
		} else {
			state_tv.setText("SORRY,本次没有抽中");
		}
		// braces in the detail text mark the parts to highlight in red
		msg_tv.setText(Html.fromHtml(mMyJoinBean.getLtyJoinDetail().replace("{","<font color=\"#ff0000\">").replace("}","</font>")));
	}

	@Override
	public void onClick(View v) {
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
