package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.activity.bean.SchoolBean;
import com.jalvoza.campus.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.Push;

@RunWith(RobolectricTestRunner.class)
public class CampusRegisterActivityTest {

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

	/** Taps a row, picks the row at position in the chooser it opens (after a search) and returns. */
	private void pick(Activity activity, int row, String search, int position) {
		// The row starts the chooser for a result, which Robolectric records without running it.
		activity.findViewById(row).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		UserChooseSchoolActivity chooser = Robolectric.buildActivity(UserChooseSchoolActivity.class, asked.intent)
				.setup().get();
		ListView list = chooser.findViewById(R.id.listview);
		// Waits until the server's list has more rows than position. After a search the list must
		// narrow to exactly one row, so position is then 0.
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		if (search != null) {
			Accounts.type(chooser, R.id.search, search);
			StandIn.await(() -> list.getAdapter().getCount() == 1);
		}
		list.performItemClick(null, position, position);
		assertTrue(chooser.isFinishing());
		// Hands the chooser's result code and intent back to the asking activity's
		// onActivityResult.
		shadowOf(activity).receiveResult(asked.intent, shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The first step with this year and every choice made: 西南大学, B区, 计算机学院, 软件工程, 软件2班. */
	private CampusRegisterCompleteActivity chooseAll() {
		CampusRegisterCompleteActivity complete = Robolectric.buildActivity(CampusRegisterCompleteActivity.class)
				.setup().get();
		// The year dialog is confirmed unchanged, so the current year is taken.
		complete.findViewById(R.id.rv_enterYear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		pick(complete, R.id.rv_school, "西南大学", 0);
		// Position 1 of the campus list is B区, and position 1 of the class list is 软件2班.
		pick(complete, R.id.rv_xiaoqu, null, 1);
		pick(complete, R.id.rv_xueyuan, null, 0);
		pick(complete, R.id.rv_zhuanye, null, 0);
		pick(complete, R.id.rv_banji, null, 1);
		return complete;
	}

	@Test
	public void aNewUserRegistersWithThePrintedCodeAndCompletesTheProfile() {
		CampusRegisterCompleteActivity complete = chooseAll();
		assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), text(complete, R.id.tv_enterYear));
		assertEquals("软件2班", text(complete, R.id.tv_banji));
		complete.findViewById(R.id.btnSubmit).performClick();

		// Submitting the profile step starts the register step, with the choices carried as
		// extras.
		CampusRegisterActivity register = Robolectric
				.buildActivity(CampusRegisterActivity.class, shadowOf(complete).getNextStartedActivity()).setup().get();
		Accounts.type(register, R.id.username, "13900000009");
		// Asks the server for a code, which the server prints, and then types that code.
		String code = Accounts.sentCode(() -> register.findViewById(R.id.bt_getCode).performClick());
		Accounts.type(register, R.id.code, code);
		Accounts.type(register, R.id.user_psd, "newuser123");
		Accounts.type(register, R.id.password, "newuser123");
		register.findViewById(R.id.btnSubmit).performClick();
		StandIn.await(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(CampusSuccessActivity.class.getName(), next.getComponent().getClassName());
		CampusSuccessActivity success = Robolectric.buildActivity(CampusSuccessActivity.class, next).setup().get();
		// Completing the profile finishes the success screen and opens ModifyUserInfoActivity. By
		// then the new account is logged in and the chosen school data is stored.
		success.findViewById(R.id.bt_wanshan).performClick();
		StandIn.await(success::isFinishing);

		assertEquals(ModifyUserInfoActivity.class.getName(),
				shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		LoginUtils store = LoginUtils.getInstance(app);
		assertTrue(store.isUserLogin());
		assertEquals("13900000009", store.getSettingStr("useraccount", ""));
		assertEquals("西南大学", store.getSettingStr("school_name", ""));
		assertEquals("计算机学院", store.getSettingStr("school_profession", ""));
		assertEquals("软件工程", store.getSettingStr("serisename", ""));
		assertEquals("软件2班", store.getSettingStr("school_grade", ""));
		assertEquals("B区", PreferenceUtils.getInstance().getSettingStr("schoolZoneName", ""));
		// The push server binds this device to the new account.
		String device = "campus_" + PhoneUtils.getDeviceId(app);
		// Polls the push server until it reports the device key, campus_ plus the device id, bound
		// to the new phone number.
		StandIn.await(() -> "13900000009".equals(Push.of(StandIn.server()).boundTo(device)));
	}

	@Test
	public void choosingAgainDropsTheChoicesMadeUnderTheOldOne() {
		CampusRegisterCompleteActivity complete = chooseAll();

		// Another faculty: the major and class of the old one are not handed on.
		pick(complete, R.id.rv_xueyuan, null, 1);
		// Faculty 1 replaces 计算机学院. schoolId 50002, which belongs to 西南大学, is kept, while seriesId
		// and classId are dropped.
		complete.findViewById(R.id.btnSubmit).performClick();
		Intent next = shadowOf(complete).getNextStartedActivity();
		assertEquals("50002", next.getStringExtra("schoolId"));
		assertNull(next.getStringExtra("seriesId"));
		assertNull(next.getStringExtra("classId"));

		// Another school: nor are the campus and faculty of the old one.
		pick(complete, R.id.rv_school, "重庆邮电大学", 0);
		// After the school changes to 重庆邮电大学 (50003), the campus and faculty ids are dropped and
		// the campus text is cleared.
		complete.findViewById(R.id.btnSubmit).performClick();
		next = shadowOf(complete).getNextStartedActivity();
		assertEquals("50003", next.getStringExtra("schoolId"));
		assertNull(next.getStringExtra("schoolZoneId"));
		assertNull(next.getStringExtra("facultyId"));
		assertEquals("", text(complete, R.id.tv_xiaoqu));
	}

	@Test
	public void registrationRefusesWhatItChecks() {
		Intent intent = new Intent(app, CampusRegisterActivity.class).putExtra("schoolId", "50001").putExtra(
				"enterYear", "2024");
		CampusRegisterActivity register = Robolectric.buildActivity(CampusRegisterActivity.class, intent).setup()
				.get();
		Accounts.type(register, R.id.username, "13900000010");
		// Checks run in order: an empty code is reported first, even though both password fields
		// are still empty.
		register.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		Accounts.type(register, R.id.code, "000000");
		Accounts.type(register, R.id.user_psd, "abcd1234");
		Accounts.type(register, R.id.password, "abcd9999");
		// With a code typed, differing passwords are refused at once, with no wait on the server.
		register.findViewById(R.id.btnSubmit).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		Accounts.type(register, R.id.password, "abcd1234");
		// With matching passwords the request reaches the server, which rejects 000000 as a code
		// it never sent.
		register.findViewById(R.id.btnSubmit).performClick();
		StandIn.await(() -> "验证码过期或错误,请重新输入".equals(ShadowToast.getTextOfLatestToast()));

		Accounts.type(register, R.id.username, "13800000001");
		// A number the server already knows is refused as soon as a code is requested for it.
		register.findViewById(R.id.bt_getCode).performClick();
		StandIn.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
	}
}
