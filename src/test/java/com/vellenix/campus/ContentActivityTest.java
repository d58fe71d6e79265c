/*
 * Exercises ContentActivity the way the web pages open it. openFrom has
 * VellenixJsInterface.buildWebview start the screen from a JSON-like string, then builds the
 * activity from the intent that was started. The tests check the URL built from url under
 * /timetable/html/, the vellenixTools bridge, and the button calling button_function with split,
 * quoted params. A bridge close must finish only the top page, and an intent without data must
 * survive a full lifecycle. A link to another site must start a browser intent while the page
 * keeps its URL.
 */
package com.vellenix.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.jalvoza.campus.StandIn;
import com.vellenix.campus.utils.VellenixJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

	/** Opens a content page the way the pages do: JS buildWebview from an opening screen. */
	private static ContentActivity openFrom(Activity opener, String json) {
		// buildWebview only starts an activity; the intent is read back from the opener's shadow
		// and used to build a real ContentActivity.
		new VellenixJsInterface(opener).buildWebview(json);
		Intent intent = shadowOf(opener).getNextStartedActivity();
		return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
	}

	@Test
	public void loadsThePageAndItsButtonCallsThePageFunction() {
		StandInServer server = StandIn.server();
		Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
		// The param string 'a,b\'c' is split on the comma into two arguments, and the escaped
		// quote stays escaped, giving gotoXQ('a','b\'c').
		ContentActivity page = openFrom(opener, "{url:'lrbHtml/CourseDetails.html?course_id=c101,2026-12-14',"
				+ "button_type:2,button_name:'编辑',button_function:'gotoXQ',button_function_param:'a,b\\'c'}");

		assertEquals(server.base() + "/timetable/html/lrbHtml/CourseDetails.html?course_id=c101,2026-12-14",
				shadowOf(page.getWebView()).getLastLoadedUrl());
		assertNotNull(shadowOf(page.getWebView()).getJavascriptInterface("vellenixTools"));
		List<String> texts = Screens.texts(page);
		assertTrue(texts.toString(), texts.contains("编辑"));
		Button button = Screens.find(page.getWindow().getDecorView(), Button.class);
		button.performClick();
		// Idling runs whatever the click posted to the main looper before the last URL is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("javascript:gotoXQ('a','b\\'c')", shadowOf(page.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void closeBroadcastClosesTheTopPage() {
		StandIn.server();
		Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
		ContentActivity first = openFrom(opener, "{url:'lrbHtml/setCourse.html',button_type:0,button_name:'',button_function:'',button_function_param:''}");
		// second is opened from first, so second is the top page when the bridge asks to close.
		ContentActivity second = openFrom(first, "{url:'wxfMyHTML/addclassWu.html',button_type:1,button_name:'',button_function:'',button_function_param:''}");

		new VellenixJsInterface(second).closeActivity();
		// Idling delivers the close to both open pages; only second may be finishing afterwards.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
	}

	@Test
	public void aPageOpenedWithoutItsDataClosesCleanly() {
		StandIn.server();
		// The test passes if create through destroy throws nothing for an intent with no extras.
		Robolectric.buildActivity(ContentActivity.class, new Intent()).setup().pause().stop().destroy();
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowser() {
		StandInServer server = StandIn.server();
		Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
		ContentActivity page = openFrom(opener, "{url:'lrbHtml/setCourse.html',button_type:0,button_name:'',button_function:'',button_function_param:''}");
		WebView webView = page.getWebView();

		// The client is called directly with an outside link, as a tap on it in the page would do.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.org/news");

		assertEquals(server.base() + "/timetable/html/lrbHtml/setCourse.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("https://www.example.org/news", shadowOf(page).getNextStartedActivity().getDataString());
	}
}
