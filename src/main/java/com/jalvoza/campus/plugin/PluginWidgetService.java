/*
 * Shows download progress in a floating window drawn over other apps. onCreate inflates the layout
 * hidden, places it at the right edge two-thirds of the way down, and listens for
 * ACTION_DOWNLOADING. onStartCommand adds the window, and each progress broadcast makes it visible
 * and fills in the name, bar and percentage. Dragging moves the window and lets it snap to the
 * nearer side edge, while a tap opens PluginDetailActivity if PluginUtils has downloads listed.
 * onDestroy unregisters the receiver and removes the window.
 */
package com.jalvoza.campus.plugin;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvoza.campus.R;

public class PluginWidgetService extends Service {
	private WindowManager mWindowManager;
	private View overlayed;
	/**
	 * Shared by onCreate and the touch listener; the touch handler refreshes it from the view
	 * before every move.
	 */
	WindowManager.LayoutParams mparams;

	/**
	 * Set once a drag passes the 5-pixel threshold. While it is false, the touch handler returns
	 * false so that a tap still reaches the click listener.
	 */
	private boolean moving;
	private int originalXPos;
	private int originalYPos;

	/**
	 * Top-left of the view minus the touch point at ACTION_DOWN. This keeps the grab point fixed:
	 * a view at x 600 touched at 650 gives −50, and moving the finger to 400 puts the view at 350.
	 */
	private float offsetX;
	private float offsetY;

	private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				float x = event.getRawX();
				float y = event.getRawY();
				moving = false;

				int[] location = new int[2];
				overlayed.getLocationOnScreen(location);

				originalXPos = location[0];
				originalYPos = location[1];

				offsetX = originalXPos - x;
				offsetY = originalYPos - y;

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int[] topLeftLocationOnScreen = new int[2];
				float x = event.getRawX();
				float y = event.getRawY();

				mparams = (WindowManager.LayoutParams) overlayed.getLayoutParams();

				int newX = (int) (offsetX + x);
				int newY = (int) (offsetY + y);

				// Movements under 5 pixels on both axes before dragging begins are treated as part
				// of a tap.
				if (Math.abs(newX - originalXPos) < 5 && Math.abs(newY - originalYPos) < 5 && !moving) {
					return false;
				}

				// The array is freshly zero-filled, so x and y simply become newX and newY.
				mparams.x = newX - (topLeftLocationOnScreen[0]);
				mparams.y = newY - (topLeftLocationOnScreen[1]);

				mWindowManager.updateViewLayout(overlayed, mparams);
				moving = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (moving) {
					// Snaps to the nearer edge once a drag ends.
					mparams.x = judgePostion(mparams.x);
					mWindowManager.updateViewLayout(overlayed, mparams);
					return true;
				}
			}

			return false;
		}
	};

	/**
	 * On a 1080-pixel-wide screen, x 500 returns 0 and x 600 returns 1080.
	 */
	private int judgePostion(int current_x) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		if (current_x <= (widthPixels / 2)) {
			return 0;
		} else {
			return widthPixels;
		}
	}

	private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (PluginUtils.getInstance(getApplicationContext()).getDownLoadInfos().size() > 0) {
				Intent intent = new Intent(getApplicationContext(), PluginDetailActivity.class);
				// Needed because the activity is started from a non-Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "没有下载列表", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	private void registerDownloadReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PluginUtils.ACTION_DOWNLOADING);
		registerReceiver(mDownloadReceiver, intentFilter);
	}

	private void unregisterDownloadReceiver() {
		unregisterReceiver(mDownloadReceiver);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		overlayed = inflater.inflate(R.layout.plugin_download_widgt, null);

		overlayed.setOnTouchListener(mViewTouchListener);
		overlayed.setOnClickListener(mViewOnClickListener);
		// Stays hidden until the first progress broadcast arrives.
		overlayed.setVisibility(View.GONE);

		// One third of the screen wide. Because it is neither focusable nor touch-modal, touches
		// outside the window go to the app underneath.
		mparams = new WindowManager.LayoutParams(widthPixels / 3, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_TOAST,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);

		mparams.gravity = Gravity.LEFT | Gravity.TOP;

		// Starts at the right edge and two-thirds of the height down; a 1920-pixel-high screen
		// gives y = 1280.
		mparams.x = widthPixels;
		mparams.y = heightPixels * 2 / 3;
		registerDownloadReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("start service");
		// A second start while the window is shown leaves it as it is.
		if (overlayed.getParent() == null)
			mWindowManager.addView(overlayed, mparams);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterDownloadReceiver();
		System.out.println("stop service");
		super.onDestroy();

		// Safe only when onStartCommand has added the view.
		mWindowManager.removeView(overlayed);
	}

	private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String name = intent.getStringExtra("name");
			// A broadcast without "progress" shows 0%.
			int progress = intent.getIntExtra("progress", 0);
			String statue = intent.getStringExtra("statue");
			
			TextView tv_name=(TextView) overlayed.findViewById(R.id.name);
			ProgressBar downloadProgress=(ProgressBar) overlayed.findViewById(R.id.show_schedule);
			TextView tv_progress=(TextView) overlayed.findViewById(R.id.progress);

			overlayed.setVisibility(View.VISIBLE);
			tv_name.setText(name);
			downloadProgress.setProgress(progress);
			tv_progress.setText(progress+"%");
		}

	};
}
