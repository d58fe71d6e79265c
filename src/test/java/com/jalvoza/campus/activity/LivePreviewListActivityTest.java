/*
 * Checks the camera list screen against StandInCloud, with signIn filling in the account and
 * password and tapping login. It expects a progress dialog while loading and a list of only this
 * product's cameras, with the offline one marked. Each camera's snapshot must be cached as its id
 * plus ".jpg", and a tap must start LivePreviewActivity with the camera's id. A wrong password
 * must give the error toast and leave no token.
 */
package com.jalvoza.campus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.testbed.CameraListManager;
import com.arcsoft.esd.StandInCloud;
import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LivePreviewListActivityTest {

	@Before
	public void freshCloud() {
		// Resets the cloud before every test so each one starts from the same cameras and login
		// state.
		StandInCloud.reset();
	}

	private LivePreviewListActivity signIn(String password) {
		LivePreviewListActivity activity = Robolectric.buildActivity(LivePreviewListActivity.class, new Intent()).setup().get();
		((EditText) activity.findViewById(R.id.camera_et_account)).setText("camera@campus.example");
		((EditText) activity.findViewById(R.id.camera_et_password)).setText(password);
		// Only starts the login; callers wait on the list or a toast for its outcome.
		activity.findViewById(R.id.camera_btn_login).performClick();
		return activity;
	}

	@Test
	public void signsInListsThisProductsCamerasWithThumbnailsAndOpensOne() throws Exception {
		LivePreviewListActivity activity = signIn("cam2468");
		// The dialog must be showing right after the login tap and gone once the adapter has rows.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ListView list = (ListView) activity.findViewById(R.id.main_lv_camera_list);
		StandIn.await(() -> list.getAdapter().getCount() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// cam9 belongs to another product key and is left out; cam2 is offline
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is cam2, whose title carries the "（离线）" suffix because it is offline.
		assertEquals("Library（离线）", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());
		// The cached thumbnail in the cache dir must match the cloud's snapshot for cam1 byte for
		// byte.
		assertArrayEquals(StandInCloud.get().snapshot("cam1"),
				Files.readAllBytes(new File(activity.getCacheDir(), "cam1.jpg").toPath()));

		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LivePreviewActivity.class.getName(), next.getComponent().getClassName());
		// The started intent's CameraInfo extra must resolve, through CameraListManager, to the
		// camera at position 0.
		assertEquals("Gate", CameraListManager.getInstance().getCameraInfo(next.getStringExtra("CameraInfo")).getName());
	}

	@Test
	public void aWrongCloudPasswordSignsOutAndSaysSo() {
		signIn("wrong");
		StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);

		// The cloud's error code appears inside the toast text, and a null token shows the client
		// signed out again.
		assertEquals("登录失败（4103）", ShadowToast.getTextOfLatestToast());
		assertNull(CloudManager.getInstance().getToken());
	}
}
