package org.androidpn.client.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.database.PushMsgDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.androidpn.client.NotificationDetailsActivity;
import org.androidpn.client.feinno.PullMessageService;
import standin.Push;

@RunWith(RobolectricTestRunner.class)
public class PushUitlsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Push push = Push.of(StandIn.server());
	/**
	 * The push alias is "campus_" plus this id, and both tests look up the server's binding under
	 * that alias.
	 */
	private final String deviceId = PhoneUtils.getDeviceId(app);

	/** No LoginUtils bound to another test's context, before or after. */
	@Before
	@After
	public void forgetLoginUtils() {
		StandIn.forgetLoginUtils();
	}

	@Test
	public void theBindAtLoginStartsThePullWhoseNotificationsOpenTheDetails() throws Exception {
		// Sent to the device alias before any account is bound to it.
		push.send("campus_" + deviceId, "运动会", "周五运动会", "");
		PushUitls.bindAccount(app, deviceId, "13800000002");
		// Peeking waits for the start without taking it off the queue, so getNextStartedService
		// below still finds the intent.
		StandIn.await(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals("13800000002", push.boundTo("campus_" + deviceId));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PullMessageService.class.getName(), service.getComponent().getClassName());

		// Robolectric records started services but does not run them, so the captured intent is
		// run here by hand.
		Robolectric.buildService(PullMessageService.class, service).create().startCommand(0, 1);
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		StandIn.await(() -> shadowOf(notifications).size() == 2);
		assertTrue(PushMsgDatabase.getInstance(app).isPushMessageExist("3101"));

		Notification pulled = shadowOf(notifications).getNotification(3101);
		// The notification's PendingIntent holds the Intent a tap would launch, and it starts the
		// details screen here.
		Intent tap = shadowOf(pulled.contentIntent).getSavedIntent();
		Activity details = Robolectric.buildActivity(NotificationDetailsActivity.class, tap).setup().get();
		assertEquals("选课提醒", ((TextView) details.findViewById(R.id.message_title_tv)).getText().toString());
		// Opening the details must also cancel the notification.
		assertNull(shadowOf(notifications).getNotification(3101));
		// The server marks the account's kept message with flag "1" after the details are shown,
		// so this waits for that flag.
		StandIn.await(() -> "1".equals(push.kept("13800000002").get(0).optString("flag")));
	}

	@Test
	public void theUnbindAtLogoutReleasesTheDevice() {
		PushUitls.bindAccount(app, deviceId, "13800000001");
		StandIn.await(() -> push.boundTo("campus_" + deviceId) != null);
		// Unbinds through UnBindAccount directly, at the same server url that PushUitls uses.
		new UnBindAccount(PushUitls.sUrl).unBind(deviceId, "13800000001");
		StandIn.await(() -> push.boundTo("campus_" + deviceId) == null);
	}
}
