/*
 * Shows one camera's live video in a SurfaceView and lets the user jump to recorded history by
 * scrolling a timeline of the last 24 hours. onCreate resolves the camera, builds the views and
 * requests timeline events and sections; onResume then starts live playback or shows the offline
 * message. startLivePreview asks for a player in the background and configures it on the UI
 * thread, either with a relay URL (live) or with a section-server URL plus a timeline array
 * (history). Player callbacks drive the loading spinner, surface sizing and UpdateTimeTask, which
 * polls the playing time once a second from a background thread and reads mVideoPlayer and
 * mTimelineStartTime without locking. The talk, record and PTZ buttons act on the current player
 * and relay proxy.
 */
package com.jalvoza.campus.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.cloud.GetTimelineEventListTask;
import com.arcsoft.closeli.cloud.GetTimelineSectionListTask;
import com.arcsoft.closeli.fullrelay.FullRelayProxy;
import com.arcsoft.closeli.fullrelay.Mp4MuxProxy;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.CameraMessageInfo;
import com.arcsoft.closeli.model.TimelineEventInfo;
import com.arcsoft.closeli.model.TimelineSectionInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.player.IVideoPlayer;
import com.arcsoft.closeli.player.LivePreviewVideoPlayer;
import com.arcsoft.closeli.ptz.GetPtzPositionResult;
import com.arcsoft.closeli.testbed.CameraListManager;
import com.arcsoft.closeli.testbed.TestbedUtils;
import com.arcsoft.closeli.testbed.utils.SystemUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.widget.TimelineView;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.jalvoza.campus.HomeBaseActivity;
import com.jalvoza.campus.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 视频监控预览界面
 *
 */
public class LivePreviewActivity extends HomeBaseActivity implements
		SurfaceHolder.Callback, IVideoPlayer.IPlaybackCallback, View.OnClickListener {

	private SurfaceView mSurfaceView;
	/**
	 * Set by startLivePreview and cleared only by stopLivePreview; the delivery runnable treats
	 * null as "request cancelled" and drops the player it receives.
	 */
	private LivePreviewVideoPlayer.GetVideoPlayerTask mGetVideoPlayerTask;
	/**
	 * Read by UpdateTimeTask on a background thread on each pass, so setting it to null in
	 * stopLivePreview ends that polling loop.
	 */
	private IVideoPlayer mVideoPlayer;
	/**
	 * A new proxy is created for every live (timeline == null) player; stopLivePreview does not
	 * clear it, so talk uses the most recently created proxy.
	 */
	private FullRelayProxy mFullRelayProxy;
	private TextView mMessage;
	private ProgressBar mLoading;
	private DisplayMetrics mDisplayMetrics;
	private CameraInfo mCameraInfo;
	private UpdateTimeTask mUpdateTimeTask;
	private TextView tv_time;
	private Button btn_record;
	private TextView tv_recording_time;
	private TimelineView tv_timeline;
	/**
	 * Server of the first timeline section received; while it is empty, finishing a timeline
	 * scroll does not offer history playback.
	 */
	private String mSectionServer;
	/**
	 * True between onResume and onPause; the delayed retry in onPlayerStatusChanged checks it
	 * before restarting playback.
	 */
	private boolean mIsShown = false;

	/**
	 * 当前播放的时间线的起始时间
	 */
	private long mTimelineStartTime = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so runnables posted here may touch views.
	 */
	private Handler mHandler = new Handler() {
	};

	@Override
	public int getResId() {
		return R.layout.live_preview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with removeMessageListener in onDestroy; the online/offline callbacks re-post to
		// mHandler before changing any view.
		P2pManager.getInstance().addMessageListener(mCameraMessageListener);

		// The extra holds the key used to look up the camera; mCameraInfo must be set before
		// initViews, which reads service days, time zone and PTZ support from it.
		mCameraInfo = CameraListManager.getInstance().getCameraInfo(
				getIntent().getStringExtra("CameraInfo"));
		setTitle(mCameraInfo.getName());

		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		initViews();

		// Runs after initViews because its callbacks write straight into tv_timeline.
		requestTimelineData();

		// For PTZ cameras the current position is read in the background and written back; the
		// write happens only when the read returns code 0.
		if (mCameraInfo.isSupportPtz()) {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					GetPtzPositionResult result = Closeli
							.getPtzPosition(mCameraInfo);
					Log.d("", "get ptz position result: " + result.getCode());
					if (result.getCode() == 0) {
						int entityCode = Closeli.setPtzPosition(mCameraInfo,
								result.getPtzPositionInfo());
						Log.d("", "set ptz position result: " + entityCode);
					}

					return null;
				}

			}.execute();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Timeline hidden in landscape and shown in portrait; any other orientation leaves it as
		// it was. initViews applies the same rule at startup.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			tv_timeline.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			tv_timeline.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		mSurfaceView = (SurfaceView) findViewById(R.id.video);
		SurfaceHolder sh_player = mSurfaceView.getHolder();
		// Surface lifecycle callbacks attach and detach the player's surface, since the player may
		// arrive before or after the surface exists.
		sh_player.addCallback(this);
		sh_player.setSizeFromLayout();
		sh_player.setFormat(PixelFormat.RGBA_8888);
		sh_player.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

		mLoading = (ProgressBar) findViewById(R.id.loading);
		mMessage = (TextView) findViewById(R.id.message);
		tv_time = (TextView) findViewById(R.id.player_tv_time);
		btn_talk = (Button) findViewById(R.id.btn_talk);
		btn_talk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state marks an active talk; it is set before startAudioTalk, which
				// clears it again when no relay proxy exists yet.
				if (btn_talk.isSelected()) {
					stopAudioTalk();
				} else {
					btn_talk.setSelected(true);
					startAudioTalk();
				}
			}
		});
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selected means recording. ManualRecordCallback calls callOnClick on low storage,
				// which reaches this stop branch because the button is selected.
				if (btn_record.isSelected()) {
					btn_record.setText("Record");
					stopRecord();
					btn_record.setSelected(false);
				} else {
					btn_record.setText("Stop");
					btn_record.setSelected(true);
					startRecord();
				}

			}
		});
		tv_recording_time = (TextView) findViewById(R.id.recording_time);
		tv_recording_time.setVisibility(View.GONE);
		tv_timeline = (TimelineView) findViewById(R.id.player_tv_timeline);
		tv_timeline.setVisibility(View.VISIBLE);
		tv_timeline.setDays(mCameraInfo.getServiceDays());
		tv_timeline
				.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
		tv_timeline.setOnScrollListener(new TimelineView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(TimelineView timeline, int status) {
				// Statuses 1 and 2 are only logged; on 3, if a section server is known, the
				// position where scrolling settled is offered for playback.
				if (status == 1) {
					com.arcsoft.closeli.Log.d("TimelineView",
							"TimelineView start scrolling...");
				} else if (status == 2) {
					com.arcsoft.closeli.Log.d("TimelineView",
							"TimelineView scroll end.");
				} else if (status == 3) {
					com.arcsoft.closeli.Log.d("TimelineView",
							"TimelineView scroll complete.");
					if (!TextUtils.isEmpty(mSectionServer)) {
						long time = tv_timeline.getCurrentPosition();
						showConfirmPlayTimelineDialog(time);
					}
				}
			}

			@Override
			public void onScroll(TimelineView view, long timeInMillis) {
				com.arcsoft.closeli.Log.d("TimelineView",
						String.format("TimelineView scrolled to %s.",
								timeInMillis));

			}
		});
		tv_timeline.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles zoom: below the maximum scale it zooms to the maximum, at the
				// maximum it returns to the minimum.
				boolean max = tv_timeline.getCurrentScale() < tv_timeline
						.getMaxZoomScale();
				tv_timeline.zoomTo(max ? tv_timeline.getMaxZoomScale()
						: tv_timeline.getMinZoomScale());
				return true;
			}
		});
		// Arrow buttons are wired to onClick only for PTZ cameras and hidden otherwise.
		if (mCameraInfo.isSupportPtz()) {
			findViewById(R.id.player_ib_left).setOnClickListener(this);
			findViewById(R.id.player_ib_right).setOnClickListener(this);
			findViewById(R.id.player_ib_top).setOnClickListener(this);
			findViewById(R.id.player_ib_bottom).setOnClickListener(this);
		} else {
			findViewById(R.id.player_ib_left).setVisibility(View.GONE);
			findViewById(R.id.player_ib_right).setVisibility(View.GONE);
			findViewById(R.id.player_ib_top).setVisibility(View.GONE);
			findViewById(R.id.player_ib_bottom).setVisibility(View.GONE);
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			tv_timeline.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			tv_timeline.setVisibility(View.VISIBLE);
		}
	}

	private void showConfirmPlayTimelineDialog(final long time) {
		// The date in the message is formatted in the device's default time zone, since the
		// SimpleDateFormat gets no zone.
		new AlertDialog.Builder(this)
				.setTitle("播放历史视频")
				.setMessage(
						String.format(
								"确定跳转到%s开始播放吗？",
								new SimpleDateFormat("yyyy年MM月dd日hh:mm:ss")
										.format(new Date(time))))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Element 1 becomes mTimelineStartTime when the player is delivered; the
						// whole array is passed to setTimeline.
						long[] timeline = new long[] { 1L,
								time, time };
						// Stopping first closes the old player, ends the time poller and zeroes
						// mTimelineStartTime, which the new player's delivery sets again.
						stopLivePreview();
						startLivePreview(timeline);
						// Moves the marker at once instead of waiting for the first UpdateTimeTask
						// tick.
						tv_timeline.setPlayerCurrentTime(time);
						tv_timeline.scrollToPlayerTime();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void requestTimelineData() {
		// The window is the last 24 hours: 86400 * 1000 = 86,400,000 ms, which still fits in an
		// int before it is subtracted from the long time.
		Closeli.getTimelineEvents(mCameraInfo,
				System.currentTimeMillis() - 86400 * 1000,
				System.currentTimeMillis(), 1000,
				new GetTimelineEventListTask.GetTimelineEventListCallback() {

					@Override
					public void onReceivedData(List<TimelineEventInfo> infos) {
						tv_timeline.addEventList(infos);
						tv_timeline.postInvalidate();
					}

					@Override
					public void onCompleted(boolean success) {
					}

					@Override
					public boolean isContinue() {
						return true;
					}
				});

		Closeli.getTimelineSections(mCameraInfo,
				System.currentTimeMillis() - 86400 * 1000,
				System.currentTimeMillis(), 1000,
				new GetTimelineSectionListTask.GetTimelineSectionListCallback() {

					@Override
					public void onReceivedData(List<TimelineSectionInfo> infos) {
						tv_timeline.addSectionList(infos);
						tv_timeline.postInvalidate();
						// Only the first non-empty batch sets the server; later batches never
						// replace it.
						if (TextUtils.isEmpty(mSectionServer)
								&& infos != null && infos.size() > 0) {
							mSectionServer = infos.get(0).getServer();
						}
					}

					@Override
					public void onCompleted(boolean success) {
					}

					@Override
					public boolean isContinue() {
						return false;
					}
				});
	}

	@Override
	public void onResume() {
		// Set before playback starts so a pending retry sees the page as shown; the path is chosen
		// from the camera's cached online flag.
		mIsShown = true;
		if (mCameraInfo.isOnline()) {
			whenCameraOnline();
		} else {
			whenCameraOffline();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Cleared before stopping so a retry thread that wakes up later does not restart playback.
		mIsShown = false;
		stopLivePreview();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		P2pManager.getInstance().removeMessageListener(mCameraMessageListener);
		super.onDestroy();
	}

	private OnCameraMessageListener mCameraMessageListener = new OnCameraMessageListener() {

		@Override
		public void onCameraOnline(String srcId) {
			// Events for other cameras are ignored (case-insensitive id match); the view work is
			// posted to mHandler.
			if (mCameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						whenCameraOnline();
					}
				});
			}
		}

		@Override
		public void onCameraOffline(String srcId) {
			if (mCameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						whenCameraOffline();
					}
				});
			}
		}

		@Override
		public void onCameraMessage(OnCameraMessageListener.MessageType type, Object data) {
			// Only CameraMessage events carrying a CameraMessageInfo for this camera are
			// considered; message type 2021 shows a toast.
			if (type == OnCameraMessageListener.MessageType.CameraMessage
					&& CameraMessageInfo.class.isInstance(data)) {
				CameraMessageInfo msg = (CameraMessageInfo) data;
				if (mCameraInfo.getSrcId()
						.equalsIgnoreCase(msg.getSrcId())) {
					if (msg.getType() == 2021) {
						showToast("Camera low upstream");
					}
				}
			}
		}
	};

	// 显示录制机制界面
	private void showRecordedViewDlg(boolean isevent) {
		String[] menu_list = new String[] { "SDCard", "Cloud" };
		new AlertDialog.Builder(this).setTitle(null)
				.setItems(menu_list, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * 启动远程播放
	 */
	private void startLivePreview(final long[] timeline) {
		// Any earlier request is cancelled before a new one replaces it, so only the latest
		// request can install a player.
		showBufferLoading();
		if (mGetVideoPlayerTask != null) {
			mGetVideoPlayerTask.cancel();
			mGetVideoPlayerTask = null;
		}
		mGetVideoPlayerTask = new LivePreviewVideoPlayer.GetVideoPlayerTask(
				this, new IVideoPlayer.IVideoPlayerCallback() {

					@Override
					public void onGetPlayerInstance(final IVideoPlayer player) {
						// Posted to the front of the queue so the new player is installed ahead of
						// UI work already waiting in the queue.
						mHandler.postAtFrontOfQueue(new Runnable() {

							@Override
							public void run() {
								// A player that arrives after stopLivePreview() cancelled its request is
								// dropped. A player still running is closed before it is replaced.
								if (null != player && null != mGetVideoPlayerTask) {
									if (null != mVideoPlayer) {
										mVideoPlayer.close();
									}
									mVideoPlayer = player;
									try {
										mVideoPlayer.init();
										mVideoPlayer.setVolume(1.0F, 1.0F);

										// The surface is attached only if it is already valid;
										// otherwise surfaceCreated attaches it 500 ms after the
										// surface appears.
										if (mSurfaceView.getHolder()
												.getSurface().isValid()) {
											mVideoPlayer.setSurface(mSurfaceView
													.getHolder());
										}
										// A null timeline means live playback through a fresh
										// FullRelayProxy and its play URL; otherwise history is
										// played from mSectionServer with the given timeline.
										if (timeline == null) {
											mFullRelayProxy = new FullRelayProxy(
													LivePreviewActivity.this,
													mCameraInfo);
											mFullRelayProxy
													.setCallback(new FullRelayProxy.FullRelayProxyCallback() {

														@Override
														public void onMessage(
																int messageType,
																int detailType) {
															// Relay message types 12, 13, 2, 3 and 14 each map
															// to a toast; type 14 is split by detailType 0 and
															// 1, and other values are ignored.
															if (messageType == 12) {
																showToast("Some client is playing recorded video on sdcard");
															} else if (messageType == 13) {
																showToast("Camera delete some old data on sdcard");
															} else if (messageType == 2) {
																showToast("Client low downstream.");
															} else if (messageType == 3) {
																showToast("Camera low upstream.");
															} else if (messageType == 14) {
																if (detailType == 0) {
																	showToast("SDCard is Pluged out");
																} else if (detailType == 1) {
																	showToast("SDCard is Pluged in.");
																}
															}
														}

														@Override
														public void onAudioTalkStatusChanged(
																int reason) {
															// Reasons 0, 1 and 2 produce toasts only while the
															// talk button is selected; reason 2 also ends the
															// talk.
															if (reason == 0) {
																if (btn_talk
																		.isSelected()) {
																	showToast("AudioTalk: connecting...");
																}
															} else if (reason == 2) {
																if (btn_talk
																		.isSelected()) {
																	showToast("AudioTalk: Camera is busy. Try again later.");
																	stopAudioTalk();
																}
															} else if (reason == 1) {
																if (btn_talk
																		.isSelected()) {
																	showToast("AudioTalk: Talking now.");
																}
															}
														}
													});
											((LivePreviewVideoPlayer) mVideoPlayer)
													.setFullRelayProxy(mFullRelayProxy);
											mVideoPlayer
													.setUrl(getApplicationContext(),
															mFullRelayProxy
																	.formatPlayUrl());
										} else {
											// UpdateTimeTask adds the player's position to this
											// start time to show the absolute time of history
											// playback.
											mTimelineStartTime = timeline[1];
											mVideoPlayer
													.setTimeline(
															getApplicationContext(),
															TimelineSectionInfo
																	.formatPlayUrl(
																			mSectionServer,
																			mCameraInfo
																					.getSrcId()),
															timeline);
										}

									} catch (Exception e) {
										// If setup throws, the spinner is hidden but the player
										// stays in mVideoPlayer, so the next stop or start still
										// closes it.
										LivePreviewActivity.this.hideBufferLoading();
										e.printStackTrace();
									}
								} else {
									// Reached when no player came back or the request was
									// cancelled by stopLivePreview; only the spinner is reset.
									LivePreviewActivity.this.hideBufferLoading();
								}
							}
						});
					}
				});
		mGetVideoPlayerTask.start();
	}

	/**
	 * 停止远程播放
	 */
	private void stopLivePreview() {
		// Order matters: the poller is stopped, the request is cancelled so a late player is
		// dropped on delivery, and then the running player is closed.
		mTimelineStartTime = 0;
		stopUpdateTime();
		if (mGetVideoPlayerTask != null) {
			mGetVideoPlayerTask.cancel();
			mGetVideoPlayerTask = null;
		}
		if (null != mVideoPlayer) {
			mVideoPlayer.close();
			mVideoPlayer = null;
		}
	}

	// Audio talking
	private Button btn_talk;

	/**
	 * 开始通话
	 */
	private void startAudioTalk() {
		// The relay proxy comes with the first live player; until then there is nothing to talk to.
		if (mFullRelayProxy == null) {
			btn_talk.setSelected(false);
			return;
		}
		btn_talk.setSelected(true);
		btn_talk.setText("Stop");
		// The talk runs through the relay proxy, not through the player.
		mFullRelayProxy.startAudioTalker();
	}

	/**
	 * 结束通话
	 */
	private void stopAudioTalk() {
		btn_talk.setSelected(false);
		btn_talk.setText("Talk");
		mFullRelayProxy.stopAudioTalker();
	}

	/**
	 * 开始录像
	 */
	private void startRecord() {
		// Field snapshot, as it can be cleared on the UI thread; recording goes through the
		// player's mux proxy, so the player must be a LivePreviewVideoPlayer.
		final IVideoPlayer player = mVideoPlayer;
		if (null != player) {
			// 检测stop record的回调
			Mp4MuxProxy.IRecordLister recLis = new Mp4MuxProxy.IRecordLister() {
				@Override
				@SuppressLint("NewApi")
				public void onRecordStop(final boolean status,
						final String path) {
					// The stop result is posted to mHandler because views change here; success
					// shows the saved path, failure a generic message.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							tv_recording_time.setVisibility(View.GONE);
							if (status) {
								String str = String.format(
										getString(R.string.capture_saved),
										path);
								showToast(str);
							} else {
								String str = getString(R.string.failed);
								showToast(str);
							}
						}
					});
				}
			};
			// 初始化recording time显示
			tv_recording_time
					.setText(TimeZoneUtils.millisecondToTimeString(0, false));
			// 显示recording time
			tv_recording_time.setVisibility(View.VISIBLE);
			// ManualRecordCallback then owns the elapsed-time label and the periodic free-space
			// check for this recording.
			Log.v("haha", ((LivePreviewVideoPlayer) player).getMuxProxy()
					+ ">>>" + player);
			((LivePreviewVideoPlayer) player)
					.getMuxProxy()
					.startRecord(
							new ManualRecordCallback(tv_recording_time),
							recLis);
		}
	}

	/**
	 * 停止录像
	 */
	private void stopRecord() {
		final IVideoPlayer player = mVideoPlayer;
		if (null != player) {
			((LivePreviewVideoPlayer) player).getMuxProxy().stopRecord();
		}
	}

	private void startUpdateTime() {
		// Creation runs through mHandler, and any earlier task is cancelled first, so at most one
		// poller is started per call.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				stopUpdateTime();
				mUpdateTimeTask = new UpdateTimeTask();
				mUpdateTimeTask.execute();
			}
		});
	}

	private void stopUpdateTime() {
		if (mUpdateTimeTask != null) {
			mUpdateTimeTask.cancel(true);
			mUpdateTimeTask = null;
		}
	}

	/**
	 * 适应屏幕宽度
	 */
	private void resetVideoSize() {
		// Scales to the screen width with the video's aspect ratio, e.g. a 1280x720 video on a
		// 1080-px-wide screen: ratio 0.84375, giving 1080x607 after truncation.
		IVideoPlayer videoPlayer = mVideoPlayer;
		if (videoPlayer != null) {
			int widthPixels = mDisplayMetrics.widthPixels;
			int w = videoPlayer.getResolutionWidth();
			int h = videoPlayer.getResolutionHeight();
			float ratio = (float) widthPixels / w;
			w = (int) (w * ratio);
			h = (int) (h * ratio);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSurfaceView
					.getLayoutParams();
			layoutParams.width = w;
			layoutParams.height = h;
			mSurfaceView.setLayoutParams(layoutParams);
		}
	}

	private void showBufferLoading() {
		mLoading.setVisibility(View.VISIBLE);
	}

	private void hideBufferLoading() {
		mLoading.setVisibility(View.GONE);
	}

	private void whenCameraOffline() {
		// Offline shows the message and stops playback; online hides it and starts live playback
		// with a null timeline.
		mMessage.setVisibility(View.VISIBLE);
		stopLivePreview();
	}

	private void whenCameraOnline() {
		mMessage.setVisibility(View.GONE);
		startLivePreview(null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// After 500 ms the surface is attached if a player exists by then and the surface is still
		// valid.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mVideoPlayer != null
						&& mSurfaceView.getHolder().getSurface().isValid()) {
					mVideoPlayer.setSurface(mSurfaceView.getHolder());
				}
			}
		}, 500);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mVideoPlayer != null) {
			// The player is detached so it stops drawing to a surface that no longer exists.
			mVideoPlayer.setSurface(null);
		}
	}

	@Override
	public void onPlayerPrepared(IVideoPlayer player) {
		// Playback starts as soon as the player reports it is prepared.
		player.start();
	}

	@Override
	public void onPlayerStatusChanged(IVideoPlayer player, int status) {
	}

	@Override
	public void onPlayerStatusChanged(IVideoPlayer player, int status, int error) {
		// Status 0 stops playback, waits 5 s on a separate thread and restarts live playback on
		// the UI thread only if the page is still shown.
		if (status == 0) {
			stopLivePreview();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 停顿后尝试重新播放视频
					SystemClock.sleep(5000);
					if (mIsShown) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								startLivePreview(null);
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public void onPlayerBuffering(IVideoPlayer player, boolean buffering) {
		// Buffering shows the spinner; when it ends the spinner is hidden only if the player is
		// already rendering.
		if (buffering) {
			showBufferLoading();
		} else if (player.isRendering()) {
			hideBufferLoading();
		}
	}

	@Override
	public void onPlayerRendering(IVideoPlayer player, boolean rendering) {
		// The first rendered frame hides the spinner, sizes the surface and starts the time
		// poller; skipped while the activity is finishing.
		if (rendering && !isFinishing()) {
			hideBufferLoading();
			resetVideoSize();
			startUpdateTime();
		}
	}

	@Override
	public void onPlayerMagicZoomStatusChanged(boolean needRedraw) {

	}

	@Override
	public void onPlayerTrackEnd(IVideoPlayer player) {
		// End of track closes the whole activity.
		finish();
	}

	@Override
	public void onPlayerVideoSizeChanged(IVideoPlayer player, int width,
			int height) {

	}

	/**
	 * onPreExecute sets up the formats on the UI thread in the camera's time zone, the background
	 * loop publishes timestamps, and onProgressUpdate writes them to the label and timeline.
	 */
	private class UpdateTimeTask extends AsyncTask<Void, Long, Void> {
		private SimpleDateFormat mTimeFormat;
		private DateFormat mDateFormat;

		@Override
		protected void onPreExecute() {
			tv_time.setVisibility(View.VISIBLE);

			mDateFormat = SystemUtils
					.getDateFormat(getApplicationContext());
			mTimeFormat = SystemUtils.getTimeFormat();
			mTimeFormat.setTimeZone(mCameraInfo
					.getTimeZone(getApplicationContext()));
		}

		@Override
		protected Void doInBackground(Void... params) {
			long timestamp;
			IVideoPlayer player;
			// Polls once per second. The loop ends when the task is cancelled or stopLivePreview()
			// clears mVideoPlayer. The field is read once per pass, as the UI thread may clear it.
			while (!isCancelled() && (player = mVideoPlayer) != null) {
				// In history playback the time is the start time plus the player position, e.g.
				// start T and position 30,000 ms gives T + 30 s; live playback uses the camera's
				// own clock.
				if (mTimelineStartTime > 0) {
					timestamp = mTimelineStartTime
							+ ((LivePreviewVideoPlayer) player)
									.getCurrentPosition();
				} else {
					timestamp = ((LivePreviewVideoPlayer) player)
							.getCameraRealTime();
				}
				// Zero or negative readings are skipped, so the label keeps its last value.
				if (timestamp > 0) {
					publishProgress(timestamp);
				}
				SystemClock.sleep(1000);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			if (values != null && values.length > 0) {
				long time = values[0];
				tv_time.setText(String.format("%s %s",
						mDateFormat.format(new Date(time)),
						mTimeFormat.format(new Date(time))));
				// The marker and the scroll position follow the playing time on every tick.
				tv_timeline.setPlayerCurrentTime(time);
				tv_timeline.scrollTo(time);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// The time label is hidden whether the loop ends normally or the task is cancelled.
			tv_time.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			tv_time.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// The id is read on the UI thread; the PTZ call runs on a new thread, sending 1 for left,
		// 2 for right, 3 for top and 4 for bottom.
		final int id = v.getId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (id) {
				case R.id.player_ib_left:
					Closeli.doPtzOnce(mCameraInfo, 1);
					break;
				case R.id.player_ib_right:
					Closeli.doPtzOnce(mCameraInfo, 2);
					break;
				case R.id.player_ib_top:
					Closeli.doPtzOnce(mCameraInfo, 3);
					break;
				case R.id.player_ib_bottom:
					Closeli.doPtzOnce(mCameraInfo, 4);
					break;
				default:
					break;
				}
			}
		}).start();
	}

	/**
	 * Receives recording progress from the mux proxy, posts itself to the label once per new whole
	 * second, and on the UI thread updates the elapsed time and checks free space at most every
	 * CHECK_TIME seconds.
	 */
	private class ManualRecordCallback implements TCPBufferCallback, Runnable {
		// 最小空间限制，200M
		private final int MIN_STORGE_SIZE = 200 * 1024 * 1024;
		// 检测空间的时间间隔
		private final long CHECK_TIME = 60;
		private TextView mTimeShowV;
		/**
		 * Recorded and last-checked times are in milliseconds, as run passes them to a millisecond
		 * formatter and compares them in whole seconds.
		 */
		private long mLastRecedT = 0;
		private long mLastCheckT = 0;

		private ManualRecordCallback(TextView timeV) {
			this.mTimeShowV = timeV;
		}

		@SuppressLint("NewApi")
		@Override
		public void run() {
			mTimeShowV.setText(TimeZoneUtils.millisecondToTimeString(
					mLastRecedT, false));
			// A check at 0 ms leaves mLastCheckT at 0, so checks repeat until one happens later;
			// after a check at 5,000 ms, the next comes once recorded time reaches 66 s, since 5 +
			// 60 < 66.
			if (mLastCheckT == 0
					|| mLastCheckT / 1000 + CHECK_TIME < mLastRecedT / 1000) {
				mLastCheckT = mLastRecedT;
				// 录像的空间要大于MIN_STORGE
				if (!TestbedUtils.IsThereEnoughSpace(MIN_STORGE_SIZE)) {
					// On low space a toast is shown and the record button is clicked, which runs
					// its stop branch and fires onRecordStop.
					Toast.makeText(LivePreviewActivity.this,
							getString(R.string.capture_low_memory),
							Toast.LENGTH_SHORT).show();
					// 触发stopRecord回调
					btn_record.callOnClick();
				}
			}
		}

		@Override
		public void HandleTCPBufferCB(int type, String message) {

		}

		@Override
		public void HandleTCPBufferCBUserData(int recT, long bytes) {
			// Only a change of whole second posts an update: going from 1,999 to 2,000 ms posts
			// one, going from 2,000 to 2,500 ms does not.
			if (mLastRecedT / 1000 < recT / 1000) {
				// 不能直接改相关UI，要在UI线程改
				mTimeShowV.post(this);
				// 记录当前录好的时间
				mLastRecedT = recT;
			}
		}

		@Override
		public void HandleTCPBufferCBType(int type, int detail, String message) {

		}

		@Override
		public void HandleTCPBufferCBCommon(String message) {

		}
	}
}
