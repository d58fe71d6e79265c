/*
 * Checks TimetablesActivity against the server from StandIn.server(). After login it must show the
 * week, the term title and today's courses, open ContentActivity for a course, and keep the reply
 * per user for offline starts. Further tests cover the back button, offline starts with and
 * without a cached reply, and a logged-out start that launches the login action once. They also
 * cover the copy and settings menu items, where a scanned code is accepted only for the user's own
 * term. open waits for the loaded screen, and goOffline cuts both the reported network and the
 * server address.
 */
package com.vellenix.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.qr.lib.CaptureActivity;
import com.vellenix.campus.utils.VellenixJsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimetablesActivityTest {

	@Before
	public void setUp() {
		StandIn.server();
	}

	/**
	 * The reply arrives after setup returns, so the wait holds until both the term title and at
	 * least one course row are present.
	 */
	private static TimetablesActivity open() {
		TimetablesActivity activity = Robolectric.buildActivity(TimetablesActivity.class).setup().get();
		StandIn.await(() -> Screens.texts(activity).contains("2026-2027学年第一学期")
				&& Screens.find(activity.getWindow().getDecorView(), ListView.class).getCount() > 0);
		return activity;
	}

	private static void goOffline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the device report itself offline. campus.server points at port 1
		// on the local host, which refuses connections, so any request still sent fails too.
		shadowOf(manager).setActiveNetworkInfo(null);
		System.setProperty("campus.server", "http://127.0.0.1:1");
	}

	@Test
	public void showsTodaysCoursesAndOpensACourse() {
		Screens.logIn("10001");
		TimetablesActivity activity = open();

		List<String> texts = Screens.texts(activity);
		// The week label is matched by pattern because its number depends on the current date.
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("第\\d+周")));
		assertTrue(texts.toString(), texts.contains("1-2节 高等数学"));
		assertTrue(texts.toString(), texts.contains("教室：教一 201"));
		ListView list = Screens.find(activity.getWindow().getDecorView(), ListView.class);
		// Row 0 must open ContentActivity on the course page with course_id c101 and gotoXQ as the
		// button function. The same reply must also be stored under 10001 for findRecord.
		list.performItemClick(null, 0, 0);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
		String cacheData = next.getStringExtra("cacheData");
		assertTrue(cacheData, cacheData.contains("lrbHtml/CourseDetails.html?course_id=c101,"));
		assertTrue(cacheData, cacheData.contains("button_function:'gotoXQ'"));
		assertTrue(new VellenixJsInterface(activity).findRecord("10001").contains("高等数学"));
	}

	@Test
	public void theBackButtonClosesTheScreen() {
		Screens.logIn("10001");
		TimetablesActivity activity = open();

		Screens.find(activity.getWindow().getDecorView(), ImageButton.class).performClick();

		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineShowsTheLastReply() {
		Screens.logIn("10001");
		// The first, online open caches the reply for 10001. The offline start must then show both
		// error toasts and still list the cached course.
		open().finish();
		goOffline();

		TimetablesActivity activity = Robolectric.buildActivity(TimetablesActivity.class).setup().get();
		StandIn.await(() -> ShadowToast.showedToast("无法访问到服务器..."));

		assertTrue(ShadowToast.showedToast("网络连接失败..."));
		assertTrue(Screens.texts(activity).contains("1-2节 高等数学"));
	}

	@Test
	public void offlineWithoutACachedReplyShowsNoCourses() {
		// User 10002 never loaded online, so there is no cached reply and the list must stay
		// empty.
		Screens.logIn("10002");
		goOffline();

		TimetablesActivity activity = Robolectric.buildActivity(TimetablesActivity.class).setup().get();
		StandIn.await(() -> ShadowToast.showedToast("无法访问到服务器..."));

		assertTrue(ShadowToast.showedToast("网络连接失败..."));
		assertEquals(0, Screens.find(activity.getWindow().getDecorView(), ListView.class).getCount());
	}

	@Test
	public void loggedOutOpensTheLoginOnce() {
		StandIn.forgetLoginUtils();
		// Android goes from onCreate straight to onDestroy when onCreate finishes the screen.
		TimetablesActivity activity = Robolectric.buildActivity(TimetablesActivity.class).create().get();

		// Exactly one login intent must be queued; the null after it shows no second start.
		assertEquals("com.jalvoza.campus.login.action", shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuCopyScansAQrOfTheSameTermAndOpensTheCopyPage() {
		Screens.logIn("10001");
		TimetablesActivity activity = open();
		TimetablesMenu menu = new TimetablesMenu(activity);
		menu.showPopupWindow(activity.getWindow().getDecorView());
		// The copy item must start CaptureActivity, whose result is then handed back as the scan.
		menu.getContentView().findViewById(R.id.timetable_action_copy).performClick();

		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanned text is a code, a comma and the user's term; the space in the code appears
		// as + in the tr_id of the copy page URL.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "a b,2026-1"));

		String cacheData = shadowOf(activity).getNextStartedActivity().getStringExtra("cacheData");
		assertTrue(cacheData, cacheData.contains("lrbHtml/copyCourseList.html?tr_id=a+b,2026-1"));
		assertTrue(cacheData, cacheData.contains("button_name:'覆盖'"));
	}

	@Test
	public void aQrOfAnotherTermIsRefused() {
		Screens.logIn("10001");
		TimetablesActivity activity = open();
		Intent scan = new Intent(activity, CaptureActivity.class);
		activity.startActivityForResult(scan, 0);
		// The CaptureActivity intent is taken off the queue, so the null check below sees only
		// what the result handler starts.
		shadowOf(activity).getNextStartedActivity();

		// The term after the comma differs from the user's, so a toast must refuse it and no page
		// may start.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "abc,2026-2"));

		assertEquals("对方学期和你的不匹配，无法复制...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuSettingsOpensTheSettingsPage() {
		Screens.logIn("10001");
		TimetablesActivity activity = open();
		TimetablesMenu menu = new TimetablesMenu(activity);
		// The settings item is clicked without showing the popup, because its listener is tied to
		// the content view.
		View setting = menu.getContentView().findViewById(R.id.timetable_action_setting);
		setting.performClick();

		String cacheData = shadowOf(activity).getNextStartedActivity().getStringExtra("cacheData");
		assertTrue(cacheData, cacheData.contains("lrbHtml/setCourse.html"));
	}
}
