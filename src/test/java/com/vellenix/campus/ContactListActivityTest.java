/*
 * Checks ContactListActivity's page and header buttons. It must load the server base URL plus a
 * slash. Its Button must run the page's tianjia function through a javascript: URL, and its
 * ImageButton must finish the screen. Screens.find returns the first match in view order, so each
 * button must be the first of its type.
 */
package com.vellenix.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ImageButton;

import com.jalvoza.campus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

	@Test
	public void loadsItsPageAndTheRightButtonAdds() {
		StandInServer server = StandIn.server();
		ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		assertEquals(server.base() + "/", shadowOf(activity.getWebView()).getLastLoadedUrl());

		// The first Button under the decor view is taken as the right-hand add button.
		Screens.find(activity.getWindow().getDecorView(), Button.class).performClick();

		assertEquals("javascript:tianjia()", shadowOf(activity.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void theBackButtonClosesTheScreen() {
		// The server is started although only the back button is checked, because setup loads the
		// page from it.
		StandIn.server();
		ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();

		Screens.find(activity.getWindow().getDecorView(), ImageButton.class).performClick();

		assertTrue(activity.isFinishing());
	}
}
