/*
 * Checks OrientationSplashActivity's two routes for logged-in user 10001. The first launch
 * finishes the splash and starts FreshFiexdActivity, which loads welcomePage.html. A later launch
 * starts OrientationActivity instead, which loads myouth.html and shows 开启校园新生活. The second route
 * depends on what the first launch left behind, so the launches must stay in this order.
 */
package com.vellenix.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalvoza.campus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrientationSplashActivityTest {

	@Test
	public void welcomePageFirstThenTheOrientationPage() {
		StandInServer server = StandIn.server();
		// The session is set before any splash, because the splash picks its target on creation.
		Screens.logIn("10001");

		OrientationSplashActivity first = Robolectric.buildActivity(OrientationSplashActivity.class).setup().get();
		Intent welcome = shadowOf(first).getNextStartedActivity();
		assertTrue(first.isFinishing());
		assertEquals(FreshFiexdActivity.class.getName(), welcome.getComponent().getClassName());
		FreshFiexdActivity fresh = Robolectric.buildActivity(FreshFiexdActivity.class, welcome).setup().get();
		assertEquals(server.base() + "/timetable/html/plateOne/welcomePage.html", shadowOf(fresh.getWebView()).getLastLoadedUrl());

		// The splash is launched again after the first run, and now it skips the welcome page.
		OrientationSplashActivity next = Robolectric.buildActivity(OrientationSplashActivity.class).setup().get();
		Intent main = shadowOf(next).getNextStartedActivity();
		assertEquals(OrientationActivity.class.getName(), main.getComponent().getClassName());
		OrientationActivity orientation = Robolectric.buildActivity(OrientationActivity.class, main).setup().get();
		assertEquals(server.base() + "/timetable/html/plateOne/myouth.html", shadowOf(orientation.getWebView()).getLastLoadedUrl());
		assertTrue(Screens.texts(orientation).contains("开启校园新生活"));
	}
}
