package com.arcsoft.closeli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.esd.PurchaseManager;
import com.arcsoft.closeli.model.CameraUpdateInfo;
import com.arcsoft.closeli.testbed.NotificationUtils;
import com.arcsoft.closeli.update.UpdateManager;
import com.arcsoft.closeli.upns.UPNSManager;
import com.arcsoft.esd.StandInCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloseliTest {

	@Before
	public void signIn() {
		// Reset first so that registrations, password resets and camera changes from an earlier
		// test don't carry over into this one.
		StandInCloud.reset();
		Closeli.getInstance().init(RuntimeEnvironment.getApplication());
		assertEquals(0, Closeli.getInstance().login("camera@campus.example", "cam2468").getCode());
	}

	@Test
	public void aLoginOnAnInterruptedThreadGivesItsResultAndKeepsTheInterrupt() {
		// Signs out first so that the login below runs from a signed-out state.
		Closeli.getInstance().logout();
		// The interrupt flag is set before the call; login must still return code 0 and leave the
		// flag set.
		Thread.currentThread().interrupt();
		int code = Closeli.getInstance().login("camera@campus.example", "cam2468").getCode();

		// Thread.interrupted() both checks and clears the flag, so the interrupt doesn't spill
		// into later tests.
		assertTrue(Thread.interrupted());
		assertEquals(0, code);
	}

	@Test
	public void firmwareCheckTellsWhichCameraHasAnUpdate() {
		// Uses the camera list fetched with the session's account and token, in its order: the
		// first camera has newer firmware 1.0.5 and the second has no update.
		List<CameraUpdateInfo> infos = UpdateManager.checkCamerasUpdateInfo(PurchaseManager.getInstance()
				.getCameraList(CloudManager.getInstance().getAccount(), CloudManager.getInstance().getToken()).getCameraList());

		assertEquals("1.0.5", infos.get(0).getNewVersion());
		assertTrue(infos.get(0).hasUpdate());
		assertFalse(infos.get(1).hasUpdate());
	}

	@Test
	public void pushRegistrationWithoutGoogleGoesByTheCloudSession() {
		Context app = RuntimeEnvironment.getApplication();
		UPNSManager.getInstance().logout();
		assertEquals(0, Closeli.registerPush(app, "sender-1").getCode());

		assertEquals(1, UPNSManager.getInstance().getUpnsDeviceId(app));
		assertTrue(StandInCloud.get().pushRegistrations().get(0).startsWith("session:" + CloudManager.getInstance().getToken()));

		assertEquals(0, Closeli.unregisterPush(app, "sender-1").getCode());
		assertEquals(-1, UPNSManager.getInstance().getUpnsDeviceId(app));
		assertTrue(StandInCloud.get().pushRegistrations().isEmpty());
	}

	@Test
	public void aCameraPushShowsANotification() {
		// The context is set before a notification is generated.
		NotificationUtils.setContext(RuntimeEnvironment.getApplication());
		NotificationUtils.generateNotification("Gate", "Motion detected", "cam1");

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Motion detected", shadowOf(n).getContentText().toString());
		// The third argument travels as the CameraInfo extra of the intent the notification opens.
		assertEquals("cam1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("CameraInfo"));
	}
}
