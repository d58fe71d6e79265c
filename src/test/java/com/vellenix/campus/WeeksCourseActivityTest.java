/*
 * Checks WeeksCourseActivity. It loads selcetCourseList.html and, after the page finishes, shows
 * the week the page reported through the vellenixTools bridge. Its week label opens a popup list
 * of 30 weeks, and a choice there calls selcetWeeklyMsg and updates the label. A second test
 * checks the WebViewClient: links on the timetable site load in the WebView, while other links
 * start an ACTION_VIEW intent.
 */
package com.vellenix.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalvoza.campus.StandIn;
import com.vellenix.campus.utils.VellenixJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeeksCourseActivityTest {

	@Test
	public void showsTheWeekThePageSentAndChoosesAnother() {
		StandInServer server = StandIn.server();
		WeeksCourseActivity activity = Robolectric.buildActivity(WeeksCourseActivity.class).setup().get();
		WebView webView = activity.getWebView();
		assertEquals(server.base() + "/timetable/html/lrbHtml/selcetCourseList.html", shadowOf(webView).getLastLoadedUrl());

		// The page reports its week through the bridge, then finishes loading.
		((VellenixJsInterface) shadowOf(webView).getJavascriptInterface("vellenixTools")).sendOnAndroid("16");
		// onPageFinished is called by hand with the last loaded URL; the week label is expected
		// only after it.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
		List<String> texts = Screens.texts(activity);
		assertTrue(texts.toString(), texts.contains("第16周"));

		// Every touchable TextView reading 第16周 is clicked, which opens the week popup.
		for (android.view.View view : activity.getWindow().getDecorView().getTouchables()) {
			if (view instanceof android.widget.TextView && "第16周".equals(((android.widget.TextView) view).getText().toString())) {
				view.performClick();
			}
		}
		// The popup is read from the application shadow, as the activity exposes no handle to it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The first child of the popup's content view is taken as the week list.
		ListView weeks = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
		assertEquals(30, weeks.getCount());
		// Position 2 is the third entry, so weeks count from 1: the page is asked for week 3 and
		// the label shows 第3周.
		weeks.performItemClick(null, 2, 2);

		assertEquals("javascript:selcetWeeklyMsg(3)", shadowOf(webView).getLastLoadedUrl());
		assertTrue(Screens.texts(activity).contains("第3周"));
	}

	@Test
	public void linksToTheTimetableSiteStayAndOtherSitesOpenInTheBrowser() {
		StandInServer server = StandIn.server();
		WeeksCourseActivity activity = Robolectric.buildActivity(WeeksCourseActivity.class).setup().get();
		WebView webView = activity.getWebView();
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// The in-site URL must end up as the last one loaded, and the outside link must not
		// replace it.
		client.shouldOverrideUrlLoading(webView, server.base() + "/timetable/html/lrbHtml/setCourse.html");
		client.shouldOverrideUrlLoading(webView, "https://www.example.org/news");

		assertEquals(server.base() + "/timetable/html/lrbHtml/setCourse.html", shadowOf(webView).getLastLoadedUrl());
		// The outside link must produce an ACTION_VIEW intent whose data is that same URL.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.org/news", browser.getDataString());
	}
}
