/*
 * Covers the user centre, HomeUserActivity: its summary before and after Session.login and after
 * logout, the login redirect for logged-out features, and sharing. It also covers changing the
 * avatar by gallery pick or by camera, followed by crop and upload. Results are checked in views,
 * toasts and started intents, in the server's user record through Session.user, and, for the
 * stored password, in CampusDatabase's accounts table read directly. The camera test recreates the
 * activity between results to check that the pending photo and crop survive the system dropping
 * the screen.
 */
package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.utils.des.Base64;
import com.cmcc.campus.plus.core.utils.des.Des;
import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.database.CampusDatabase;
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
		// The summary fields are read after a pause and resume, which lets the activity refresh
		// them for the logged-in user.
		controller.pause().resume();
		assertEquals("张三", text(activity, R.id.uname));
		assertEquals("340", text(activity, R.id.jf));
		assertTrue(text(activity, R.id.school_info).contains("重庆大学"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sex).getVisibility());

		activity.findViewById(R.id.zhuxiao).performClick();
		// Logout counts as done once the server's record for user 10001 has lost its tokenId.
		StandIn.await(() -> !Session.user("10001").has("tokenId"));
		// With a default of true, this assertion fails unless a false is actually stored.
		assertFalse(PreferenceUtils.getInstance().getSettingBool("is_login", true));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
		assertEquals("", LoginUtils.getInstance(activity).getSettingStr("usertokenId", ""));
	}

	@Test
	public void loggingOutWithoutSavingThePasswordCleansTheAccountsStoredPassword() throws Exception {
		Session.login("13800000001", "campus2024");
		// With is_save_pwd false, logging out must wipe the password kept for the account.
		PreferenceUtils.getInstance().SetSettingBoolean("is_save_pwd", false);
		HomeUserActivity activity = Robolectric.buildActivity(HomeUserActivity.class).setup().get();
		// Rows are keyed by the username encrypted with Des and Base64.desKey, so the test builds
		// the same key to find the row.
		String row = Des.encryptDES("13800000001", Base64.desKey);
		assertFalse(storedPassword(row).isEmpty());

		activity.findViewById(R.id.zhuxiao).performClick();
		StandIn.await(() -> !Session.user("10001").has("tokenId"));
		assertEquals("", LoginUtils.getInstance(activity).getSettingStr("useraccount", ""));
		assertEquals("", storedPassword(row));
	}

	/** The password of the account's row in the app's database of accounts that logged in. */
	private static String storedPassword(String row) throws Exception {
		// The database sits in a private static field that is read by reflection; field.get(null)
		// works because the field is static.
		java.lang.reflect.Field field = CampusDatabase.class.getDeclaredField("mCacheDatabase");
		field.setAccessible(true);
		// Try-with-resources closes the cursor even when moveToFirst fails the assertion for a
		// missing row.
		try (Cursor cursor = ((SQLiteDatabase) field.get(null))
				.rawQuery("select password from userinfo_tab where username = ?", new String[] { row })) {
			assertTrue(cursor.moveToFirst());
			return cursor.getString(0);
		}
	}

	@Test
	public void aLoggedOutUserIsSentToLogin() {
		HomeUserActivity activity = Robolectric.buildActivity(HomeUserActivity.class).setup().get();
		// A logged-out click warns with a toast and starts the login action rather than the
		// feature.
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
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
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
		// The sheet's content holds its rows in its first child; row 1 picks an image from the
		// gallery.
		ViewGroup rows = (ViewGroup) sheet.findViewById(android.R.id.content);
		((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();

		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image's URI comes back as a successful result, which makes the activity start
		// the crop.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri output = crop.intent.getParcelableExtra("output");
		// No crop app runs, so the test writes a 300 by 300 PNG to the crop's output file itself.
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

		StandIn.await(() -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertAvatarUploaded(activity);

		// showtype 1 shows the user's avatar, under the title checked below.
		ImageShowActivity big = Robolectric.buildActivity(ImageShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class).putExtra("showtype", 1))
				.setup().get();
		assertEquals("用户头像", text(big, R.id.title_name));
	}

	@Test
	public void aPhotoTakenWhileTheSystemDroppedTheScreenIsStillCroppedAndUploaded() throws Exception {
		Session.login("13800000001", "campus2024");
		// The system has the media scanner look at the photo's file before it starts the camera.
		MediaProvider.install(null);
		ActivityController<HomeUserActivity> controller = Robolectric.buildActivity(HomeUserActivity.class).setup();
		controller.get().findViewById(R.id.iv_userlog).performClick();
		// Row 2 of the sheet opens the camera.
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();
		ShadowActivity.IntentForResult shoot = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
		Uri photo = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		// The camera app is in front while the system destroys and later recreates the user centre.
		controller.recreate();
		HomeUserActivity activity = controller.get();
		shadowOf(activity).receiveResult(shoot.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		// The crop has to be for the URI given to the camera before the recreation, so the
		// activity must keep that URI across being recreated.
		assertEquals(photo, crop.intent.getData());

		Uri output = crop.intent.getParcelableExtra("output");
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// A second recreation while the crop runs checks that the crop's output location is
		// remembered too.
		controller.recreate();
		activity = controller.get();
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
		StandIn.await(() -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertAvatarUploaded(activity);
	}

	/**
	 * Checks that the stored avatar URL is the server's avatar for user 10001 plus .jpg, and that
	 * fetching it returns 200 with a non-empty body.
	 */
	private static void assertAvatarUploaded(HomeUserActivity activity) throws Exception {
		String avatar = LoginUtils.getInstance(activity).getSettingStr("userlogourl", "");
		assertEquals(Session.user("10001").optString("avatar") + ".jpg", avatar);
		HttpURLConnection connection = (HttpURLConnection) new URL(avatar).openConnection();
		try (InputStream in = connection.getInputStream()) {
			assertEquals(200, connection.getResponseCode());
			assertTrue(in.readAllBytes().length > 0);
		}
	}
}
