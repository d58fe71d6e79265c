package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CampusLoginActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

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

	private CampusLoginActivity open() {
		// Resolving the action shows that the manifest maps it to CampusLoginActivity, before the
		// activity is built from the same intent.
		Intent intent = new Intent("com.jalvoza.campus.login.action");
		assertEquals(CampusLoginActivity.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(CampusLoginActivity.class, intent).setup().get();
	}

	private void login(CampusLoginActivity activity, String phone, String password) {
		Accounts.type(activity, R.id.username, phone);
		Accounts.type(activity, R.id.password, password);
		activity.findViewById(R.id.btnSubmit).performClick();
	}

	/**
	 * Actions of every broadcast the application has sent so far, in order, as Robolectric
	 * recorded them.
	 */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void loginSavesTheSessionAndTheAppLogsInAgainByItself() {
		CampusLoginActivity activity = open();
		login(activity, "13800000001", "campus2024");
		StandIn.await(activity::isFinishing);

		LoginUtils store = LoginUtils.getInstance(app);
		assertTrue(store.isUserLogin());
		assertEquals("10001", store.getSettingStr("user_userId", ""));
		assertEquals("13800000001", store.getSettingStr("phone", ""));
		assertEquals("重庆大学", store.getSettingStr("school_name", ""));
		assertEquals("软件1班", store.getSettingStr("school_grade", ""));
		assertTrue(broadcasts().contains("campus.login.succ"));
		assertTrue(broadcasts().contains("com.jalvoza.campus.login_success"));

		// The next start: the saved phone and password log in again for a new token.
		String token = store.getSettingStr("usertokenId", "");
		// Clearing is_login makes the store look logged out. isUserLogin turning true again shows
		// that autoLogin succeeded, and a new token shows it asked the server afresh.
		PreferenceUtils.getInstance().SetSettingBoolean("is_login", false);
		store.autoLogin();
		StandIn.await(() -> store.isUserLogin());
		assertNotEquals(token, store.getSettingStr("usertokenId", ""));
	}

	@Test
	public void aWrongPasswordAsksForTheSmsCodeNextTime() {
		CampusLoginActivity activity = open();
		login(activity, "13800000002", "wrong1234");
		StandIn.await(() -> "账号或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After one wrong password the code row is shown and must be filled in.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_validate).getVisibility());

		// A code the server never sent is refused with its own toast.
		Accounts.type(activity, R.id.code, "123456");
		login(activity, "13800000002", "hello1234");
		StandIn.await(() -> "验证码过期或错误,请重新输入".equals(ShadowToast.getTextOfLatestToast()));

		String code = Accounts.sentCode(() -> activity.findViewById(R.id.bt_getCode).performClick());
		Accounts.type(activity, R.id.code, code);
		login(activity, "13800000002", "hello1234");
		StandIn.await(activity::isFinishing);
		assertTrue(LoginUtils.getInstance(app).isUserLogin());
	}
}
