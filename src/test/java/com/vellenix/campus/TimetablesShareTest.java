/*
 * Checks the quanzi share action of TimetablesShare. With a timetable cached for user 10001, it
 * must obtain a share code from the server and open ContentActivity on shareByquanzi.html with
 * that code as fft. The server's page for that code must name the user, the term and a start time.
 * With nothing cached, it must show an error toast instead.
 */
package com.vellenix.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.vellenix.campus.utils.VellenixJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TimetablesShareTest {

	@Test
	public void quanziSharesTheCachedTimetableThroughTheServer() throws Exception {
		StandInServer server = StandIn.server();
		Screens.logIn("10001");
		TimetablesActivity timetables = Robolectric.buildActivity(TimetablesActivity.class).setup().get();
		VellenixJsInterface records = new VellenixJsInterface(timetables);
		// The wait lasts until the timetable reply for 10001 is cached, because the share reads
		// the stored record.
		StandIn.await(() -> records.findRecord("10001").contains("2026-1"));

		new TimetablesShare(timetables).getContentView().findViewById(R.id.timetable_action_quanzi).performClick();
		// peek leaves the intent queued for the get below, and the wait covers the server round
		// trip.
		StandIn.await(() -> shadowOf(timetables).peekNextStartedActivity() != null);

		Intent page = shadowOf(timetables).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
		// The share code is pulled from cacheData; it must be word characters ending at the
		// closing quote.
		Matcher cc = Pattern.compile("wxfMyHTML/shareByquanzi.html\\?fft=(\\w+)'").matcher(page.getStringExtra("cacheData"));
		assertTrue(page.getStringExtra("cacheData"), cc.find());
		// The share page of that code names the shared timetable.
		URLConnection sharePage = new URL(server.base() + "/timetable/html/wxfMyHTML/shareByquanzi.html?fft=" + cc.group(1)).openConnection();
		// The share page is fetched from the server directly, outside the app, and read as UTF-8.
		String html = new String(sharePage.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("10001,2026-1,2026-09-01T08:00:00,"));
	}

	@Test
	public void quanziWithoutACachedTimetableSaysSo() {
		// A bare Activity has no cached timetable, so the click must end in the SDK初始化失败... toast.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		new TimetablesShare(activity).getContentView().findViewById(R.id.timetable_action_quanzi).performClick();

		assertEquals("SDK初始化失败...", ShadowToast.getTextOfLatestToast());
	}
}
