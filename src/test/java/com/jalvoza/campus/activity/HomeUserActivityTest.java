package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class HomeUserActivityTest {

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

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theSummaryFollowsLoginAndLogout() throws Exception {
		ActivityController<HomeUserActivity> controller = Robolectric.buildActivity(HomeUserActivity.class).setup();
		HomeUserActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.login_ly).getVisibility());

		Session.login("13800000001", "campus2024");
		StandIn.await(() -> activity.findViewById(R.id.login_ly).getVisibility() == View.VISIBLE);
		controller.pause().resume();
		assertEquals("张三", text(activity, R.id.uname));
		assertEquals("340", text(activity, R.id.jf));
		assertTrue(text(activity, R.id.school_info).contains("重庆大学"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sex).getVisibility());

		activity.findViewById(R.id.zhuxiao).performClick();
		StandIn.await(() -> !Session.user("10001").has("tokenId"));
		assertFalse(PreferenceUtils.getInstance().getSettingBool("is_login", true));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
		assertEquals("", LoginUtils.getInstance(activity).getSettingStr("usertokenId", ""));
	}

	@Test
	public void aLoggedOutUserIsSentToLogin() {
		HomeUserActivity activity = Robolectric.buildActivity(HomeUserActivity.class).setup().get();
		activity.findViewById(R.id.bt_shake).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("com.jalvoza.campus.login.action", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void sharingHandsTheTextToTheChooser() {
		HomeUserActivity activity = Robolectric.buildActivity(HomeUserActivity.class).setup().get();
		activity.findViewById(R.id.ll_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("下载准儿没错"));
	}

	@Test
	public void aPickedAvatarIsCroppedUploadedAndShown() throws Exception {
		Session.login("13800000001", "campus2024");
		HomeUserActivity activity = Robolectric.buildActivity(HomeUserActivity.class).setup().get();
		activity.findViewById(R.id.iv_userlog).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup rows = (ViewGroup) sheet.findViewById(android.R.id.content);
		((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();

		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri output = crop.intent.getParcelableExtra("output");
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

		StandIn.await(() -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast()));
		String avatar = LoginUtils.getInstance(activity).getSettingStr("userlogourl", "");
		assertEquals(Session.user("10001").optString("avatar") + ".jpg", avatar);
		HttpURLConnection connection = (HttpURLConnection) new URL(avatar).openConnection();
		try (InputStream in = connection.getInputStream()) {
			assertEquals(200, connection.getResponseCode());
			assertTrue(in.readAllBytes().length > 0);
		}

		ImageShowActivity big = Robolectric.buildActivity(ImageShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class).putExtra("showtype", 1))
				.setup().get();
		assertEquals("用户头像", text(big, R.id.title_name));
	}
}
