package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.utils.AES;
import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.activity.gallary.AlbumActivity;
import com.jalvoza.campus.activity.gallary.GalleryActivity;
import com.jalvoza.campus.activity.userinfo.util.Bimp;
import com.jalvoza.campus.activity.userinfo.util.ImageItem;
import com.jalvoza.campus.login.aam.EncryptUtil;
import com.jalvoza.campus.utils.LoginUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CampusFeedBackTest {

	private StandInServer server;
	private JSONObject user;

	@Before
	public void loggedIn() throws Exception {
		server = StandIn.server();
		// The server outlives a single test, so the user may already exist from an earlier one; it
		// is created only if absent.
		user = server.rpc.user("userId", "fb-user");
		if (user == null) {
			user = new JSONObject().put("userId", "fb-user").put("tokenId", "fb-token");
			server.rpc.users.put(user);
		}
		// Reset each time so every test starts from 10 growth points, and the reward check expects
		// 10 + 5 = 15.
		user.put("empiricalValue", "10");
		StandIn.forgetLoginUtils();
		LoginUtils store = LoginUtils.getInstance(RuntimeEnvironment.getApplication());
		store.SetSettingString(LoginUtils.USER_USERID, "fb-user");
		store.SetSettingString(LoginUtils.USER_TOKENID, "fb-token");
	}

	@After
	public void clearSelection() throws Exception {
		// tempSelectBitmap is static and shared by the album, gallery and form, so leftovers would
		// change the next test's counts.
		Bimp.tempSelectBitmap.clear();
		StandIn.forgetLoginUtils();
	}


	@Test
	public void theCategoriesFromTheServerOpenTheFeedbackFormAndTheHistoryPage() {
		CampusFeedBackMainActivity main = Robolectric.buildActivity(CampusFeedBackMainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		StandIn.await(() -> grid.getAdapter() != null);
		// The server's answer arrives in the background. Once the adapter is set it holds four
		// categories, and position 1 is the one clicked below.
		assertEquals(4, grid.getAdapter().getCount());

		grid.performItemClick(null, 1, 1);
		Intent form = shadowOf(main).getNextStartedActivity();
		assertEquals(CampusFeedBackActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("2", form.getStringExtra("type"));
		assertEquals("程序错误", form.getStringExtra("name"));

		main.findViewById(R.id.btnSubmit).performClick();
		// The history page opens through the implicit webview action, started on the application
		// rather than on the activity.
		Intent history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.jalvoza.campus.webview.action", history.getAction());
		assertTrue(history.getStringExtra("url").endsWith("/todayTask/wap/feedback/index?tokenId=fb-token"));
	}

	@Test
	public void theAlbumStopsAtSixPicturesAndHandsThemToTheForm() throws Exception {
		// Seven pictures is one more than the album allows, so the seventh click shows the limit
		// toast and is ignored.
		media(7);
		// Built before the album, so that the CLEAR_TOP intent can be delivered to this existing
		// form through newIntent.
		org.robolectric.android.controller.ActivityController<CampusFeedBackActivity> form = Robolectric
				.buildActivity(CampusFeedBackActivity.class).setup();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		for (int i = 0; i < 7; i++) {
			grid.performItemClick(null, i, i);
		}
		assertEquals("最多选择6张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(6/6)", ((Button) album.findViewById(R.id.ok_button)).getText().toString());

		album.findViewById(R.id.ok_button).performClick();
		assertEquals(6, Bimp.tempSelectBitmap.size());
		Intent back = shadowOf(album).getNextStartedActivity();
		assertEquals(CampusFeedBackActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		form.newIntent(back);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(6, ((GridView) form.get().findViewById(R.id.gridview)).getChildCount());
	}

	@Test
	public void theGalleryRemovesTheShownPicture() throws Exception {
		Bimp.tempSelectBitmap.add(picture("a"));
		Bimp.tempSelectBitmap.add(picture("b"));
		// With position "1" the gallery shows 1/2, and deleting removes the first picture, leaving
		// b.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.putExtra("position", "1").putExtra("ID", 0);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		assertEquals("1/2", ((TextView) gallery.findViewById(R.id.gallery_num)).getText().toString());

		gallery.findViewById(R.id.gallery_del).performClick();
		assertEquals(1, Bimp.tempSelectBitmap.size());
		assertTrue(Bimp.tempSelectBitmap.get(0).getImagePath().endsWith("b.jpg"));
	}

	@Test
	public void feedbackWithPicturesIsUploadedStoredAndRewarded() throws Exception {
		for (String name : new String[] { "p1", "p2", "p3" }) {
			Bimp.tempSelectBitmap.add(picture(name));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusFeedBackActivity.class)
				.putExtra("type", "2").putExtra("name", "程序错误");
		CampusFeedBackActivity form = Robolectric.buildActivity(CampusFeedBackActivity.class, intent).setup().get();
		// One cell more than the three pictures.
		assertEquals(4, ((GridView) form.findViewById(R.id.gridview)).getAdapter().getCount());
		((EditText) form.findViewById(R.id.content)).setText("课表页打不开");
		form.findViewById(R.id.btnSubmit).performClick();

		// The form finishes once the submission has been answered, and the intent it started
		// carries the score.
		StandIn.await(form::isFinishing);
		Intent success = shadowOf(form).getNextStartedActivity();
		assertEquals(5, success.getIntExtra("score", 0));
		String page = get("/todayTask/wap/feedback/index?tokenId=fb-token");
		assertTrue(page.contains("课表页打不开"));
		// Counts img tags: three tags split the page into four pieces, so 4 - 1 = 3.
		assertEquals(3, page.split("<img").length - 1);

		FeedBackSuccussActivity done = Robolectric.buildActivity(FeedBackSuccussActivity.class, success).setup().get();
		assertEquals("提交成功\n成长值+5\n感谢你的宝贵意见",
				((TextView) done.findViewById(R.id.content)).getText().toString());
		// The user centre shows the new growth value; the growth page lists the award.
		StandIn.await(() -> "15".equals(LoginUtils.getInstance(done).getSettingStr("currentLevelValue", "")));
		// Built only after currentLevelValue has reached 10 + 5 = 15, so the user centre shows the
		// new value.
		HomeUserActivity centre = Robolectric.buildActivity(HomeUserActivity.class).setup().get();
		assertEquals("15", ((TextView) centre.findViewById(R.id.jf)).getText().toString());
		AwardDetailActivity growth = Robolectric.buildActivity(AwardDetailActivity.class).setup().get();
		StandIn.await(() -> "共获取5成长值".equals(((TextView) growth.findViewById(R.id.tv_curnum)).getText().toString()));
	}

	@Test
	public void theFeedbackCarriesTheUsersPhone() throws Exception {
		LoginUtils.getInstance(RuntimeEnvironment.getApplication()).SetSettingString(LoginUtils.USER_PHONE, "13800000002");
		List<JSONObject> sent = new CopyOnWriteArrayList<JSONObject>();
		// Replaces the RPC route with one that records each decrypted request body and passes the
		// request on unchanged to the usual handler. CopyOnWriteArrayList is used because the
		// handler may run on a thread other than the test's.
		server.route("/aam/rpc", request -> {
			sent.add(new JSONObject(AES.decrypt(request.text())));
			return server.rpc.handle(request);
		});
		try {
			CampusFeedBackActivity form = Robolectric.buildActivity(CampusFeedBackActivity.class).setup().get();
			((EditText) form.findViewById(R.id.content)).setText("课表页打不开");
			form.findViewById(R.id.btnSubmit).performClick();
			StandIn.await(form::isFinishing);
		} finally {
			// Restored in finally, because the server and its routes are shared by later tests.
			server.route("/aam/rpc", server.rpc);
		}
		// findFirst().get() throws if user.createFeedback was never sent. The phone parameter is
		// decoded with EncryptUtil.USER_SERCRETKEY.
		JSONObject params = sent.stream().filter(call -> "user.createFeedback".equals(call.optString("method")))
				.findFirst().get().getJSONObject("params");
		assertEquals("13800000002", EncryptUtil.getInstance().decode(params.getString("phone"), EncryptUtil.USER_SERCRETKEY));
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		CampusFeedBackActivity form = Robolectric.buildActivity(CampusFeedBackActivity.class).setup().get();
		((EditText) form.findViewById(R.id.content)).setText("   ");
		// Content made only of spaces counts as empty.
		form.findViewById(R.id.btnSubmit).performClick();

		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// Still the 10 set before the test, so no reward was granted.
		assertEquals(10, user.getInt("empiricalValue"));
	}

	private static ImageItem picture(String name) throws Exception {
		// Writes a 40 by 30 JPEG named after name into the cache directory, replacing any file of
		// that name; the ImageItem holds only the file's path.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ImageItem item = new ImageItem();
		item.setImagePath(file.getPath());
		return item;
	}

	/** The device's pictures: a media provider listing that many files. */
	private static void media(int count) throws Exception {
		// Rows are numbered 0 to count - 1, and each row's _data is the path of file m0.jpg
		// onwards, so media(7) gives m0 to m6.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
		for (int i = 0; i < count; i++) {
			cursor.addRow(new Object[] { i, picture("m" + i).getImagePath() });
		}
		MediaProvider.install(cursor);
	}

	private String get(String path) throws Exception {
		try (InputStream in = new URL(server.base() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
