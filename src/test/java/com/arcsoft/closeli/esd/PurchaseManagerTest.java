package com.arcsoft.closeli.esd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.StandInCloud;
import com.jalvoza.campus.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The camera cloud's calls through PurchaseManager, signed in through Closeli. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
	private static final String ACCOUNT = "camera@campus.example";

	@Before
	public void signIn() {
		StandInCloud.reset();
		Closeli.getInstance().init(RuntimeEnvironment.getApplication());
		assertEquals(0, Closeli.getInstance().login(ACCOUNT, "cam2468").getCode());
	}

	private List<String> cameraIds() {
		List<String> ids = new ArrayList<String>();
		for (CameraInfo camera : PurchaseManager.getInstance().getCameraList(ACCOUNT, CloudManager.getInstance().getToken()).getCameraList()) {
			// For example, cam1 named Gate gives "cam1:Gate".
			ids.add(camera.getSrcId() + ":" + camera.getName());
		}
		return ids;
	}

	private RemoveCameraResult remove(String srcId) {
		// A one-element array because the anonymous callback can only capture effectively final
		// locals; the callback fills slot 0 when the task ends.
		final RemoveCameraResult[] result = new RemoveCameraResult[1];
		new RemoveCameraTask(srcId, new RemoveCameraTask.IDeleteCameraCallback() {
			@Override
			public void onDeleteEnd(RemoveCameraResult r) {
				result[0] = r;
			}
		}).execute();
		// Blocks until the callback has run, so the value returned is non-null.
		StandIn.await(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void removingACameraUnregistersIt() {
		// After cam2 is removed, only cam1 named Gate remains.
		assertEquals(0, remove("cam2").getCode());
		assertEquals("[cam1:Gate]", cameraIds().toString());
	}

	@Test
	public void removingWithAnEmptyIdIsRefusedBeforeTheCloud() {
		// An empty id gives InvalidParams and both cameras are still listed.
		assertEquals(ErrorDef.InvalidParams, remove("").getCode());
		assertEquals(2, cameraIds().size());
	}

	@Test
	public void changingThePasswordChecksTheOldOneAndResetSendsAMail() {
		PurchaseManager pm = PurchaseManager.getInstance();
		// The arguments are account, new password, old password. "bad" as the old password fails
		// with PasswordError, "cam2468" succeeds, and the new password then logs in.
		assertEquals(ErrorDef.PasswordError, pm.changePassword(RuntimeEnvironment.getApplication(), ACCOUNT, "new1", "bad").getCode());
		assertEquals(0, pm.changePassword(RuntimeEnvironment.getApplication(), ACCOUNT, "new1", "cam2468").getCode());
		assertEquals(0, Closeli.getInstance().login(ACCOUNT, "new1").getCode());

		assertEquals(0, pm.forgetPassword(ACCOUNT).getCode());
		assertEquals(1, StandInCloud.get().resets(ACCOUNT));
	}

	@Test
	public void plansOnSaleAreThisProductsOpenOnesAndDetailsAreTheCamerasService() {
		// Two plans are on sale for cam1, and the second is product cloud7.
		GetAvailableCloseliServiceResult plans = PurchaseManager.getInstance().getAvailableCloseliService(ACCOUNT, CloudManager.getInstance().getToken(), "cam1");
		assertEquals(2, plans.getServiceList().size());
		assertEquals("cloud7", plans.getServiceList().get(1).sProductId);

		CameraInfo gate = PurchaseManager.getInstance().getCameraList(ACCOUNT, CloudManager.getInstance().getToken()).getCameraList().get(0);
		// The details for the first camera, Gate, report a service with 7 DVR days.
		GetCloseliServiceDetailsResult details = PurchaseManager.getInstance().getCloseliServiceDetails(gate, CloudManager.getInstance().getToken());
		assertEquals(0, details.getCode());
		assertEquals(7, details.getServiceList().get(0).iDVRDays);
	}

	@Test
	public void sharingACameraMakesItPublic() {
		// One public camera before sharing and two after Gate is shared.
		assertEquals(1, PurchaseManager.getInstance().getPublicCameraList().getPublicCameraList().size());
		CameraInfo gate = PurchaseManager.getInstance().getCameraList(ACCOUNT, CloudManager.getInstance().getToken()).getCameraList().get(0);

		assertEquals(0, PurchaseManager.getInstance().shareCameraPublic(gate).getCode());
		assertEquals(2, PurchaseManager.getInstance().getPublicCameraList().getPublicCameraList().size());
	}

	@Test
	public void savedSettingsReachTheCameraWhichAnswers() {
		Profile profile = new Profile();
		profile.sName = "Main gate";
		// Writes only the name path of the profile, with 5000 as the last argument, and returns
		// the camera's answer code; the camera then lists as cam1:Main gate.
		int code = new CameraSettingTask(RuntimeEnvironment.getApplication(), "cam1", profile, new int[] { Profile.PATH_NAME }, 5000).execute();

		assertEquals(0, code);
		assertTrue(cameraIds().contains("cam1:Main gate"));
	}
}
