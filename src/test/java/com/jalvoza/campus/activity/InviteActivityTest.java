/*
 * Checks the invite screen for user 10001 after a login through the login screen. It waits for the
 * referral code that the server record holds, then checks that the invite button starts an SMS
 * whose body carries that code and a fixed name. With campus.server pointed elsewhere, it expects
 * the network-error toast and no SMS.
 */
package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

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
	public void theReferralCodeIsShownAndSentBySms() {
		InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
		TextView code = activity.findViewById(R.id.tv_yaoqing);
		// The code arrives after setup, so await polls until the view has text before the
		// comparison reads it.
		StandIn.await(() -> code.getText().length() > 0);
		assertEquals(Session.user("10001").optString("myReferralCode"), code.getText().toString());

		activity.findViewById(R.id.bt_invite).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body must contain the code exactly as the screen shows it, not only the code
		// from the server record.
		assertTrue(sms.getStringExtra("sms_body").contains(code.getText().toString()));
		assertTrue(sms.getStringExtra("sms_body").contains("张三"));
	}

	@Test
	public void anUnreachableServerIsToldInAToast() {
		// Points campus.server at an address this test expects nothing to answer on, before the
		// activity is built, so the first load already fails.
		System.setProperty("campus.server", "http://127.0.0.1:9");
		try {
			InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
			// Passes only once the latest toast's text equals the R.string.load_error_network
			// string.
			StandIn.await(() -> activity.getString(R.string.load_error_network).equals(ShadowToast.getTextOfLatestToast()));
			// With no code to send, the invite button opens no SMS.
			activity.findViewById(R.id.bt_invite).performClick();
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			// Runs the same StandIn.server() call as setUp in a finally, so it happens whether or
			// not the assertions passed.
			StandIn.server();
		}
	}
}
