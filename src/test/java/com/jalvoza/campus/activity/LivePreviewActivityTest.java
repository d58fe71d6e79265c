/*
 * Drives the live-preview screen against StandInCloud. Each test signs in to the Closeli cloud,
 * loads the account's cameras into CameraListManager and opens LivePreviewActivity for one camera
 * id. It then checks the title, timeline, PTZ, talk, recording, online/offline handling and relay
 * messages. Tests share controller and activity, which open sets, and close tears the activity
 * down after every test, so each test must call open first. ShadowLiveSurfaceView gives the video
 * view a surface the player can be handed.
 */
package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.esd.PurchaseManager;
import com.arcsoft.closeli.testbed.CameraListManager;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.closeli.widget.TimelineView;
import com.arcsoft.esd.StandInCloud;
import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLiveSurfaceView.class)
public class LivePreviewActivityTest {
	/**
	 * Set by open; close() pauses, stops and destroys it after each test, so a test that never
	 * calls open leaves it null there.
	 */
	private ActivityController<LivePreviewActivity> controller;
	private LivePreviewActivity activity;

	@Before
	public void signIn() {
		// Resets StandInCloud before signing in, since tests below change its camera values with
		// put, setOnline and relayMessage.
		StandInCloud.reset();
		Closeli.getInstance().init(RuntimeEnvironment.getApplication());
		// A code of 0 is taken as a successful login. The camera list is then fetched with the
		// resulting account and token and stored in CameraListManager, which is where the id
		// passed in CameraInfo is looked up.
		assertEquals(0, Closeli.getInstance().login("camera@campus.example", "cam2468").getCode());
		CameraListManager.getInstance().setCameraList(PurchaseManager.getInstance()
				.getCameraList(CloudManager.getInstance().getAccount(), CloudManager.getInstance().getToken()).getCameraList());
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	private void open(String srcId) {
		// The CameraInfo extra carries only the camera's id string, such as "cam1" or the offline
		// "cam2", not an info object.
		controller = Robolectric.buildActivity(LivePreviewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LivePreviewActivity.class).putExtra("CameraInfo", srcId)).setup();
		activity = controller.get();
	}

	private void openPlaying() {
		open("cam1");
		// Playing is taken to mean the time label is visible and has text. Tests that need a
		// running stream start here, while open alone is used for states before or without
		// playback.
		StandIn.await(() -> activity.findViewById(R.id.player_tv_time).getVisibility() == View.VISIBLE
				&& ((TextView) activity.findViewById(R.id.player_tv_time)).length() > 0);
	}

	private TimelineView timeline() {
		return (TimelineView) activity.findViewById(R.id.player_tv_timeline);
	}

	private void touch(View view, int action, long downTime, long time, float x) {
		// The y coordinate is always 20 and the meta state 0, so only the x coordinate differs
		// between the touch events a test sends.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, 20, 0));
	}

	@Test
	public void livePreviewRendersWithTheCamerasClockAndTheDaysTimeline() {
		openPlaying();

		// The title comes from the window's android.R.id.title view. The video's top edge must sit
		// at or below the bottom of that bar, which is the bar's top plus its height.
		TextView title = (TextView) activity.getWindow().findViewById(android.R.id.title);
		assertEquals("Gate", title.getText().toString());
		assertTrue(title.isShown() && title.getHeight() > 0);
		int[] bar = new int[2], video = new int[2];
		title.getLocationInWindow(bar);
		activity.findViewById(R.id.video).getLocationInWindow(video);
		assertTrue(video[1] >= bar[1] + title.getHeight());
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.message).getVisibility());
		// The time label must end with the current zone abbreviation for Asia/Shanghai, whatever
		// the JVM's default zone is.
		SimpleDateFormat zone = new SimpleDateFormat("z");
		zone.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		assertTrue(((TextView) activity.findViewById(R.id.player_tv_time)).getText().toString().endsWith(zone.format(new Date())));
		// Sections load after playback starts; the cloud data gives two sections and three events.
		StandIn.await(() -> timeline().getSectionList().size() == 2);
		assertEquals(3, timeline().getEventList().size());
		// The video height follows a 1280:720 aspect of the screen width, with a 1 px tolerance
		// for rounding. For example, a 1080 px width gives 1080*720/1280 = 607 in integer math
		// against a true 607.5, so either 607 or 608 passes.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 720 / 1280,
				activity.findViewById(R.id.video).getLayoutParams().height, 1);
	}

	@Test
	public void aCameraWithoutAPlanHasNoTimeline() {
		// With serviceId and serviceDays both 0, the timeline must get neither sections nor
		// events.
		StandInCloud.get().put("cam1", "serviceId", 0);
		StandInCloud.get().put("cam1", "serviceDays", 0);
		openPlaying();
		assertEquals(0, timeline().getSectionList().size() + timeline().getEventList().size());
	}

	@Test
	public void aConfirmedScrollPlaysTheRecordingFromThatTimeToItsEndAndCloses() {
		openPlaying();
		StandIn.await(() -> timeline().getSectionList().size() == 2);
		TimelineView view = timeline();
		// the drag below goes back two hours: it lands 2 s before the end of the older section
		view.scrollTo(view.getSectionList().get(0).getEndTime() - 2000 + 2 * 3600 * 1000L);
		// All four events share one downTime. The moves 50 ms apart take x from 100 to 160, and UP
		// at the same x ends the 60 px drag.
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, down, 100);
		touch(view, MotionEvent.ACTION_MOVE, down, down + 50, 130);
		touch(view, MotionEvent.ACTION_MOVE, down, down + 100, 160);
		touch(view, MotionEvent.ACTION_UP, down, down + 150, 160);
		long chosen = view.getCurrentPosition();
		// The position chosen by the drag must lie more than an hour before now, that is, in
		// history rather than live.
		assertTrue(chosen < System.currentTimeMillis() - 3600 * 1000L);

		// Releasing on history raises a confirmation dialog with this title; only its positive
		// button starts the playback.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("播放历史视频", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> activity.findViewById(R.id.player_tv_time).getVisibility() == View.VISIBLE);
		// During history playback the position must move away from the chosen time but stay within
		// a minute of it. The activity must then finish by itself.
		StandIn.await(() -> Math.abs(view.getCurrentPosition() - chosen) < 60000 && view.getCurrentPosition() != chosen);
		StandIn.await(activity::isFinishing);
	}

	@Test
	public void doubleTapTogglesTheTimelineZoom() {
		openPlaying();
		TimelineView view = timeline();
		long t = SystemClock.uptimeMillis();
		// Two down/up pairs at the same x, 100 ms apart, form a double tap, after which the scale
		// must be exactly the maximum zoom.
		touch(view, MotionEvent.ACTION_DOWN, t, t, 50);
		touch(view, MotionEvent.ACTION_UP, t, t + 30, 50);
		touch(view, MotionEvent.ACTION_DOWN, t + 100, t + 100, 50);
		touch(view, MotionEvent.ACTION_UP, t + 100, t + 130, 50);
		assertEquals(view.getMaxZoomScale(), view.getCurrentScale(), 0);
	}

	@Test
	public void ptzArrowsMoveTheCamera() {
		openPlaying();
		activity.findViewById(R.id.player_ib_left).performClick();
		activity.findViewById(R.id.player_ib_top).performClick();

		// One left step and one up step must leave the pan and tilt that StandInCloud records for
		// cam1 at these values.
		StandIn.await(() -> StandInCloud.get().camera("cam1").optInt("pan") == 39
				&& StandInCloud.get().camera("cam1").optInt("tilt") == 11);
	}

	@Test
	public void talkConnectsTalksAndStops() {
		openPlaying();
		Button talk = (Button) activity.findViewById(R.id.btn_talk);
		talk.performClick();
		// Talking counts as connected once the "Talking now." toast appears, and the button then
		// reads "Stop". The second click must restore "Talk" and clear cam1's talkBusy flag in the
		// cloud.
		StandIn.await(() -> "AudioTalk: Talking now.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Stop", talk.getText().toString());

		talk.performClick();
		assertEquals("Talk", talk.getText().toString());
		assertTrue(!StandInCloud.get().camera("cam1").optBoolean("talkBusy"));
	}

	@Test
	public void aBusyCameraEndsTheTalk() {
		openPlaying();
		// Setting talkBusy before the click makes the camera refuse the talk, and the button must
		// fall back to "Talk".
		StandInCloud.get().put("cam1", "talkBusy", true);
		Button talk = (Button) activity.findViewById(R.id.btn_talk);
		talk.performClick();
		StandIn.await(() -> "AudioTalk: Camera is busy. Try again later.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Talk", talk.getText().toString());
	}

	@Test
	public void recordingWritesAnMp4AndReportsIt() throws Exception {
		// Registers plenty of free blocks on external storage so the recording runs;
		// lowSpaceStopsTheRecording registers only 10 available blocks out of 100 instead.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		openPlaying();
		Button record = (Button) activity.findViewById(R.id.btn_record);
		record.performClick();
		TextView time = (TextView) activity.findViewById(R.id.recording_time);
		// Waits until the timer shows one second before stopping, so the recording has content to
		// write.
		StandIn.await(() -> "00:01".equals(time.getText().toString()));
		record.performClick();

		StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("录像已保存："));
		// The toast text after the "录像已保存：" prefix is taken as the saved file's path. Bytes 4 to 7
		// of an MP4 file hold the "ftyp" box type.
		File file = new File(ShadowToast.getTextOfLatestToast().substring("录像已保存：".length()));
		assertEquals("ftyp", new String(Files.readAllBytes(file.toPath()), 4, 4, "US-ASCII"));
		assertEquals(View.GONE, time.getVisibility());
	}

	@Test
	public void lowSpaceStopsTheRecording() {
		// With only 10 of 100 blocks available, recording must stop by itself, show its toast and
		// hide the timer.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		openPlaying();
		activity.findViewById(R.id.btn_record).performClick();

		StandIn.await(() -> ShadowToast.showedToast("存储空间不足，录像已停止"));
		StandIn.await(() -> activity.findViewById(R.id.recording_time).getVisibility() == View.GONE);
	}

	@Test
	public void anOfflineCameraSaysSoAndPlaysWhenItComesOnline() {
		open("cam2");
		// cam2 starts offline, so a message shows and the PTZ buttons are hidden. Going online
		// must clear both the message and the loading view, and going offline again must bring the
		// message back.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.message).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.player_ib_left).getVisibility());

		StandInCloud.get().setOnline("cam2", true);
		StandIn.await(() -> activity.findViewById(R.id.message).getVisibility() == View.GONE
				&& activity.findViewById(R.id.loading).getVisibility() == View.GONE);

		StandInCloud.get().setOnline("cam2", false);
		StandIn.await(() -> activity.findViewById(R.id.message).getVisibility() == View.VISIBLE);
	}

	@Test
	public void talkOnAnOfflineCameraStaysOff() {
		open("cam2");
		Button talk = (Button) activity.findViewById(R.id.btn_talk);
		talk.performClick();
		// On an offline camera, a click on talk changes neither the button's label nor its
		// selected state.
		assertEquals("Talk", talk.getText().toString());
		assertFalse(talk.isSelected());
	}

	@Test
	public void anOnlineEventWhilePlayingLeavesOneRelay() {
		openPlaying();
		// Sends an online event for a camera that is already playing. Relay message 14 must then
		// raise exactly one more toast; the 200 ms sleep and looper idle give a second delivery
		// time to show up before the count is checked.
		StandInCloud.get().setOnline("cam1", true);
		StandIn.await(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
		int shown = ShadowToast.shownToastCount();
		StandInCloud.get().relayMessage("cam1", 14, 0);
		StandIn.await(() -> ShadowToast.shownToastCount() > shown);
		SystemClock.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void aScreenLeftBeforeItsPlayerArrivesPlaysNothing() {
		open("cam1");
		// Pause, resume, pause leaves the screen paused while its player may still be on the way.
		// After a wait and an idle, relay message 14 must neither start playback nor raise its
		// toast.
		controller.pause().resume().pause();
		SystemClock.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		StandInCloud.get().relayMessage("cam1", 14, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.player_tv_time).getVisibility());
		assertFalse(ShadowToast.showedToast("SDCard is Pluged out"));
		// Resumes so that close() starts its pause().stop().destroy() from a resumed activity.
		controller.resume();
	}

	@Test
	public void thePlayersPluginListCountsTheSectionsItHolds() throws Exception {
		openPlaying();
		// PluginCount must equal the number of "[Plugin" headers in MV3Plugin.ini. split yields
		// one more piece than there are headers, so two headers give three pieces and a count of
		// 2.
		String ini = new String(Files.readAllBytes(new File(DirectoryUtils.getAppFilesDir(), "MV3Plugin.ini").toPath()), "US-ASCII");
		assertTrue(ini.startsWith("[Common]\nPluginCount=" + (ini.split("\\[Plugin").length - 1) + "\n"));
	}

	@Test
	public void aCameraMessageOfLowUpstreamIsShown() {
		open("cam1");
		// Camera message 2021 must appear as the "Camera low upstream" toast, here without waiting
		// for playback.
		StandInCloud.get().message("cam1", 2021);
		StandIn.await(() -> "Camera low upstream".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theRelaysMessagesAreShown() {
		openPlaying();
		// Relay message 14 with argument 0 must appear as the "SDCard is Pluged out" toast.
		StandInCloud.get().relayMessage("cam1", 14, 0);
		StandIn.await(() -> "SDCard is Pluged out".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void landscapeHidesTheTimeline() {
		open("cam1");
		Configuration land = new Configuration(activity.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// setQualifiers switches resources to landscape, and configurationChange delivers the new
		// orientation to the running activity, whose timeline must then be GONE.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(land);
		assertEquals(View.GONE, timeline().getVisibility());
	}
}
