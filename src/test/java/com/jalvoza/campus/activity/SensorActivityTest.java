/*
 * Checks the shake-to-draw screen for user 10001. An accelerometer is added to Robolectric's
 * sensor manager, and two readings sent to its listeners must count as a shake. The drawn gift's
 * card must then appear, and the server must count one draw. Finally, the user centre's gift box
 * page must list that gift.
 */
package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class SensorActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.server();
		Session.login("13800000001", "campus2024");
	}

	/** Leaves no LoginUtils on this test's application to the next test. */
	@After
	public void tearDown() throws Exception {
		StandIn.forgetLoginUtils();
	}

	@Test
	public void aShakeDrawsAGiftAndShowsItsCard() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's sensor manager lists no accelerometer until one is added. The sensor is
		// added before the activity is built, so getDefaultSensor returns it by the time the
		// activity starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		SensorActivity activity = Robolectric.buildActivity(SensorActivity.class).setup().get();

		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A reading of 0 on every axis, then 100 ms later 30 on every axis; the test relies on
		// this jump counting as one shake.
		shake(sensors, accelerometer, 0f);
		Thread.sleep(100);
		shake(sensors, accelerometer, 30f);

		StandIn.await(() -> activity.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
		assertEquals("校园纪念徽章", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// A draws count of exactly 1 shows the two readings were counted as one shake, not two.
		assertEquals(1, Session.user("10001").optInt("draws"));

		// The user centre's gift box lists it.
		HomeUserActivity centre = Robolectric.buildActivity(HomeUserActivity.class).setup().get();
		centre.findViewById(R.id.my_jp).performClick();
		Intent box = shadowOf(centre).getNextStartedActivity();
		// The gift-box button must start a page titled "礼品盒" whose URL is carried in the url
		// extra.
		assertEquals("礼品盒", box.getStringExtra("title"));
		// The URL from the intent is fetched through Session.page, and the returned page must name
		// the drawn gift.
		assertTrue(Session.page(box.getStringExtra("url")).contains("校园纪念徽章"));
	}

	private static void shake(SensorManager sensors, Sensor accelerometer, float value) {
		// Puts the same value on x, y and z.
		SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] { value, value, value }).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
	}
}
