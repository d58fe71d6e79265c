package lorlevia.androidpn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.database.PushMsgDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.Push;

@RunWith(RobolectricTestRunner.class)
public class NotificationPacketListenerTest {

	@Test
	public void aNotificationIqIsStoredBroadcastAndAcknowledgedForThisDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Push push = Push.of(StandIn.server());
		String device = "campus_" + PhoneUtils.getDeviceId(app);
		JSONObject sent = push.send(device, "停水通知", "明天停水", "");
		NotificationIQ iq = new NotificationIQ();
		iq.setId("x");
		iq.setApiKey("key");
		iq.setTitle("停水通知\u03be" + sent.getString("id"));
		iq.setMessage("明天停水");
		iq.setMsgId(sent.getString("msgId"));

		new NotificationPacketListener(new XmppManager(app)).processPacket(iq);

		assertTrue(PushMsgDatabase.getInstance(app).isPushMessageExist(sent.getString("id")));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		Intent shown = broadcasts.get(broadcasts.size() - 1);
		assertEquals("org.androidpn.client.feinno.cqmc.SHOW_NOTIFICATION", shown.getAction());
		assertEquals("停水通知", shown.getStringExtra("NOTIFICATION_TITLE"));
		StandIn.await(() -> push.kept(device).get(0).optBoolean("delivered"));
	}
}
