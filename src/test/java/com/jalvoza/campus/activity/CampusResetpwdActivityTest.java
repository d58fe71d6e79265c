/*
 * Drives the password-reset screen end to end against the server that StandIn.server() sets up. An
 * unknown phone is refused, and a known phone receives a code. Submitting the code with the new
 * password finishes the screen. The success page it starts then counts down to the login screen.
 * The same phone and the new password then log in on a fresh login activity, so one run covers the
 * reset, the hand-over of the type extra and the login.
 */
package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CampusResetpwdActivityTest {

	/**
	 * LoginUtils is forgotten before each test as well, so an instance bound to another test's
	 * application is never picked up here.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.server();
		StandIn.forgetLoginUtils();
	}

	/** Leaves no LoginUtils on this test's application to the next test. */
	@After
	public void tearDown() throws Exception {
		StandIn.forgetLoginUtils();
	}

	@Test
	public void aFoundPasswordIsResetWithTheCodeAndTheNewOneLogsIn() {
		// The type extra of 3 is expected back on the intent that starts the success page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusResetpwdActivity.class).putExtra("type",
				3);
		CampusResetpwdActivity reset = Robolectric.buildActivity(CampusResetpwdActivity.class, intent).setup().get();
		// A phone the server does not know is refused with the reason.
		Accounts.type(reset, R.id.username, "13899999999");
		reset.findViewById(R.id.bt_getCode).performClick();
		StandIn.await(() -> "该账号未注册".equals(ShadowToast.getTextOfLatestToast()));
		Accounts.type(reset, R.id.username, "13800000003");
		// sentCode runs the click and returns the code that the click caused to be sent, so the
		// code field gets exactly that value.
		String code = Accounts.sentCode(() -> reset.findViewById(R.id.bt_getCode).performClick());
		Accounts.type(reset, R.id.code, code);
		Accounts.type(reset, R.id.pwd, "newpass456");
		Accounts.type(reset, R.id.re_pwd, "newpass456");
		reset.findViewById(R.id.btnSubmit).performClick();
		StandIn.await(reset::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// The success page counts down back to the login screen.
		Intent next = shadowOf(reset).getNextStartedActivity();
		assertEquals(3, next.getIntExtra("type", 0));
		CampusSuccessActivity success = Robolectric.buildActivity(CampusSuccessActivity.class, next).setup().get();
		// Four seconds of main-looper time must be enough for the countdown; after them the
		// success page has to be finishing and must have started the login action.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(success.isFinishing());
		assertEquals("com.jalvoza.campus.login.action", shadowOf(success).getNextStartedActivity().getAction());

		CampusLoginActivity login = Robolectric.buildActivity(CampusLoginActivity.class).setup().get();
		Accounts.type(login, R.id.username, "13800000003");
		Accounts.type(login, R.id.password, "newpass456");
		login.findViewById(R.id.btnSubmit).performClick();
		StandIn.await(login::isFinishing);
		assertTrue(LoginUtils.getInstance(login).isUserLogin());
	}
}
