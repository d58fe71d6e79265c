/*
 * Checks two start-up facts of the app: the manifest's application object is CampusApplication's
 * singleton and already has a 32-character device id, and PreferenceUtils and LoginUtils read and
 * write one shared preference store.
 */
package com.jalvoza.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampusApplicationTest {

	@Test
	public void theManifestsApplicationStartsWithADeviceId() {
		assertSame(RuntimeEnvironment.getApplication(), CampusApplication.getInstance());
		// IMEI_ID is set as soon as the application exists; only its length, 32, is checked.
		assertEquals(32, CampusApplication.IMEI_ID.length());
	}

	@Test
	public void preferenceUtilsAndLoginUtilsAreOneStore() {
		// Starts from a forgotten LoginUtils, so the values read below come from the store and not
		// from an earlier test.
		StandIn.forgetLoginUtils();
		PreferenceUtils.getInstance().SetSettingString("school_id", "s-17");
		PreferenceUtils.getInstance().SetSettingBoolean("is_login", true);
		LoginUtils.getInstance(RuntimeEnvironment.getApplication()).SetSettingString("usertokenId", "tok");

		assertEquals("s-17", LoginUtils.getInstance(RuntimeEnvironment.getApplication()).getSettingStr("school_id", ""));
		// The is_login flag written through PreferenceUtils is what LoginUtils.isUserLogin
		// reports.
		assertTrue(LoginUtils.getInstance(RuntimeEnvironment.getApplication()).isUserLogin());
		assertEquals("tok", PreferenceUtils.getInstance().getSettingStr("usertokenId", ""));
	}
}
