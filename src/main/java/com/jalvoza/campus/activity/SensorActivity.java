/*
 * Runs a shake-for-a-gift screen. A shake plays a sound, starts the image animation, shows a
 * loading state and asks the server for a gift using the saved user token. The reply, or an error,
 * picks one of the result views, plays a match sound and stops the animation. Three seconds later
 * runnablePull re-arms the screen. mFirst allows only one request per cycle, so shakes during a
 * pending request or the cooldown are ignored. The shake listener runs only between onResume and
 * onPause, and the sound pool is released in onDestroy.
 */
package com.jalvoza.campus.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.bean.GiftBean;
import com.jalvoza.campus.activity.manager.GiftManager;
import com.jalvoza.campus.utils.IPUtils;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.utils.Tools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 摇一摇功能实现类
 */
public class SensorActivity extends HomeBaseActivity {

	/**
	 * One stream at a time on the system audio stream. A new play can take over the stream from a
	 * sound that is still playing.
	 */
	private SoundPool mTone = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
	private ShakeListener mShakeListener;
	/**
	 * True while a shake is accepted. The first accepted shake clears it, and runnablePull sets it
	 * back.
	 */
	private boolean mFirst = true;
	private int mToneShakeId = 0;
	private int mToneMatchId = 0;
	private ImageView sensor_img;
	private TextView tv_yao;
	private TextView tv_search;
	private TextView tv_count;
	private ProgressBar loading;
	private LinearLayout ll_content;
	private AnimationDrawable animation;
	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both sounds load once here; play uses the returned ids.
		mToneShakeId = mTone.load(this, R.raw.shake_sound, 2);
		mToneMatchId = mTone.load(this, R.raw.shake_match, 2);
		sensor_img = (ImageView) this.findViewById(R.id.sensor_img);
		// This cast requires the image's drawable to be an AnimationDrawable, or onCreate throws.
		animation = (AnimationDrawable) sensor_img.getDrawable();
		tv_yao = (TextView) this.findViewById(R.id.tv_yao);
		tv_search = (TextView) this.findViewById(R.id.tv_search);
		loading = (ProgressBar) this.findViewById(R.id.loading);
		tv_count = (TextView) this.findViewById(R.id.tv_count);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_date = (TextView) this.findViewById(R.id.tv_date);
		tv_notice = (TextView) this.findViewById(R.id.tv_notice);
		ll_content = (LinearLayout) this.findViewById(R.id.ll_content);
		findViewById(R.id.iv_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the won gift card opens the gift detail page in a web view, with type=2
				// added to the built URL.
				LoginUtils.getInstance(SensorActivity.this).toWebview(
						Tools.buildUrl(IPUtils.gift_detail) + "&type=2", "礼品盒");
			}
		});
		initState();
		mShakeListener = new ShakeListener(this);
		mShakeListener
				.setOnShakeListener(new ShakeListener.OnShakeListener() {
					public void onShake() {
						if (mFirst) {
							mFirst = false;
							animation.start();
							// Equal left and right volume, priority 0, no loop (0), played at
							// double speed (rate 2).
							mTone.play(mToneShakeId, 1, 1, 0, 0, 2);
							showLoading();
							// The user token is appended straight to gift_url. If no token is
							// saved, an empty string is used.
							GiftManager manager = new GiftManager(
									SensorActivity.this,
									IPUtils.gift_url
											+ PreferenceUtils.getInstance()
													.getSettingStr(
															"usertokenId", ""));
							manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<GiftBean>() {
								@Override
								public void OnStart() {

								}

								@Override
								public void OnCancel() {

								}

								@Override
								public void OnError(String error) {
									// An error is shown the same way as a reply without a retCode:
									// the network-failure message.
									showSuccess(null);
									mTone.play(mToneMatchId, 1, 1, 0, 0, 2);
									animation.stop();
									// Shaking is re-enabled 3000 ms after the reply or error, not
									// after the shake.
									handler.postDelayed(runnablePull, 3000);
								}

								@Override
								public void OnPaserComplete(GiftBean t) {
									showSuccess(t);
									mTone.play(mToneMatchId, 1, 1, 0, 0, 2);
									animation.stop();
									handler.postDelayed(runnablePull, 3000);
								}
							});
							manager.startManager();
						}
					}
				});
	}

	public void sensorOnClick(View view) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mShakeListener != null) {
			mShakeListener.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTone.release();
	}

	Handler handler = new Handler();

	// 冷却结束后允许再次摇一摇
	Runnable runnablePull = new Runnable() {
		@Override
		public void run() {
			// Removes any other pending copy, so a queued extra run cannot reset mFirst again
			// later.
			handler.removeCallbacks(runnablePull);
			mFirst = true;
		}
	};

	/**
	 * The start state: only the "shake" prompt is visible.
	 */
	public void initState() {
		tv_yao.setVisibility(View.VISIBLE);
		ll_content.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		tv_search.setVisibility(View.GONE);
		tv_notice.setVisibility(View.GONE);
	}

	@Override
	public void showLoading() {
		tv_yao.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		tv_search.setVisibility(View.VISIBLE);
		tv_search.setText("机遇之手正在为你收集运气...");
		tv_notice.setVisibility(View.GONE);
	}

	public void showSuccess(GiftBean bean) {
		// Three outcomes. A missing bean or retCode shows the network message. retCode "0" shows
		// the gift card with title, cost and resume, plus the notice. Any other code shows only
		// the server's retDesc.
		if (bean == null || bean.retCode == null) {
			tv_yao.setVisibility(View.GONE);
			ll_content.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			tv_search.setVisibility(View.VISIBLE);
			tv_search.setText("网络开小差了，一会儿再来吧");
			tv_notice.setVisibility(View.GONE);
		} else {
			if ("0".equals(bean.retCode)) {
				tv_yao.setVisibility(View.GONE);
				ll_content.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				tv_search.setVisibility(View.VISIBLE);
				tv_title.setText(bean.title + "");
				tv_count.setText(bean.cost + "");
				tv_date.setText(bean.resume + "");
				tv_search.setText(bean.retDesc + "");
				tv_notice.setVisibility(View.VISIBLE);
			} else {
				tv_yao.setVisibility(View.GONE);
				ll_content.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				tv_search.setVisibility(View.VISIBLE);
				tv_search.setText(bean.retDesc + "");
				tv_notice.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The share button shares the app icon with a fixed title, text and link, and offers six
	 * platforms. Every share callback is empty, so the result of sharing is ignored.
	 */
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.tv_share:
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			UMImage image = new UMImage(this, bitmap);
			new ShareAction(this)
					.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
							SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS)
					.withText("来和高校试试你的运气吧！惊喜奖品摇出来！")
					.withTitle("运气大比拼！")
					.withTargetUrl(
							"http://203.0.113.10:50003/push_campus/service/api/common/client/downpage?plg_nld=1&plg_uin=1&plg_nld=1&plg_usr=1&plg_vkey=1&plg_dev=1")
					.withMedia(image).setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SHARE_MEDIA platform, Throwable t) {
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}
					}).open();
			break;
		default:
			break;

		}
	}

	@Override
	public int getResId() {
		// The layout resource that HomeBaseActivity inflates for this screen.
		return R.layout.c_sensor_lay;
	}
}
