/*
 * Abstract activity base that wires the shared title bar to subclass hooks. onCreate runs the
 * parent setup and then hands control to the subclass's initView. A subclass that calls
 * initTitleBar gets both title buttons routed through the single onClick to onClickLeftBtn or
 * onClickRigthBtn.
 */
package com.vellenix.campus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.BrowserWapActivity;

public abstract class BaseActivity extends BrowserWapActivity implements
		View.OnClickListener {
	protected ImageView mLeftView;

	protected Button mRightView;

	private TextView mMidView;

	protected View mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs after the parent onCreate, so subclasses can set content and call
		// initTitleBar inside it.
		initView(savedInstanceState);
	}

	protected abstract void initView(Bundle savedInstanceState);

	protected void initTitleBar() {
		mTitleView = findViewById(R.id.title_bar);
		// Layouts without a title_bar view leave the title fields null; setMidTxt then does
		// nothing.
		if (mTitleView != null) {
			mTitleView.setVisibility(View.VISIBLE);
			mLeftView = (ImageView) findViewById(R.id.left_btn);
			mLeftView.setOnClickListener(this);

			mMidView = (TextView) findViewById(R.id.mid_txt);

			mRightView = (Button) findViewById(R.id.right_btn);
			mRightView.setOnClickListener(this);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onClickLeftBtn();
			break;
		case R.id.right_btn:
			onClickRigthBtn();
			break;
		default:
			break;
		}
	}

	protected void setMidTxt(String strTxt) {
		if (mMidView != null) {
			mMidView.setText(strTxt);
		}
	}

	protected abstract void onClickLeftBtn();

	protected abstract void onClickRigthBtn();
	
}
