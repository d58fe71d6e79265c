/*
 * Shows a feedback-submitted screen that closes itself after a three-second countdown. The growth
 * points come from the "score" intent extra. Only when that value is above zero does the text show
 * the points and the user info get refreshed through UserLoginTools.
 */
package com.jalvoza.campus.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.util.UserLoginTools;
import com.jalvoza.campus.utils.Tools;

public class FeedBackSuccussActivity extends HomeBaseActivity {

    public static final int TYPE_REGIST = 1;
    public static final String TYPE_FLAGE = "score" ;
    int score ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.loginList.add(this);
        // Defaults to 0 when the extra is absent, which keeps the layout's own text and skips the
        // user info refresh.
        score = getIntent().getIntExtra(TYPE_FLAGE,0);
        initUI();
    }

    public void initUI(){
        TextView tv_content = (TextView) findViewById(R.id.content);
        if(score>0){
            tv_content.setText("提交成功\n成长值+"+score+"\n感谢你的宝贵意见");
            UserLoginTools.getInstance(FeedBackSuccussActivity.this).updateUsedrinfo();
        }
        final TextView tx_thre = (TextView) findViewById(R.id.tx_thre);
        // Ticks about once a second for 3000 ms and shows whole seconds by integer division, so
        // 2999 ms left shows 2s. onFinish then closes the screen.
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                tx_thre.setText(millisUntilFinished / 1000 + "s");
            }
            public void onFinish() {
                finish();
            }
        }.start();
    }
    @Override
    public int getResId() {
        return R.layout.user_feed_back_success;
    }

}
