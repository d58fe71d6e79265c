package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserWapActivityTest {

	private String server;

	@Before
	public void resetLoginUtils() throws Exception {
		StandIn.forgetLoginUtils();
		server = StandIn.server().base();
	}

	@After
	public void leaveNoContext() throws Exception {
		StandIn.forgetLoginUtils();
	}


	/** The browser as LoginUtils.toWebview opens it (the implicit webview action). */
	static BrowserWapActivity open(String url, String title) {
		// Called on the application, so the started intent is recorded on the application's
		// shadow. Resolving it confirms that the implicit action maps to BrowserWapActivity.
		LoginUtils.getInstance(RuntimeEnvironment.getApplication()).toWebview(url, title);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BrowserWapActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(BrowserWapActivity.class, intent).setup().get();
	}

	private static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.wap));
	}

	@Test
	public void loadsThePageThroughTheServerSettingUnderItsTitle() {
		BrowserWapActivity browser = open("http://203.0.113.12:50011/todayTask/wap/feedback/index?tokenId=t", "历史记录");

		// The given URL's scheme, host and port are replaced by the server base, while path and
		// query are kept. Without isdakai the bottom bar stays GONE.
		assertEquals(server + "/todayTask/wap/feedback/index?tokenId=t", web(browser).getLastLoadedUrl());
		assertEquals("历史记录", ((TextView) browser.findViewById(R.id.title_name)).getText().toString());
		assertEquals(View.GONE, browser.findViewById(R.id.bottom_layout).getVisibility());
		assertSame(browser.findViewById(R.id.wap), browser.getWebView());
	}

	@Test
	public void theBottomBarGoesBackForwardAndReloads() {
		BrowserWapActivity browser = open("http://203.0.113.12:50011/page?isdakai=ture", "页面");
		ShadowWebView web = web(browser);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.bottom_layout).getVisibility());

		// The shadow reports canGoBack only when told to, so the back button reaches the WebView
		// exactly once. Forward is never called, and its button is disabled.
		web.setCanGoBack(true);
		browser.findViewById(R.id.b_left).performClick();
		browser.findViewById(R.id.b_refresh).performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getReloadInvocations());

		browser.findViewById(R.id.b_right).performClick();
		assertEquals(0, web.getGoForwardInvocations());
		assertFalse(browser.findViewById(R.id.b_right).isEnabled());
	}

	@Test
	public void linksOpenInPlaceOtherSchemesInOtherAppsAndPaymentIsUnpaid() throws Exception {
		BrowserWapActivity browser = open("http://203.0.113.12:50011/page", "页面");
		ShadowWebView web = web(browser);
		WebView view = browser.getWebView();

		// An http link under the server loads in the same WebView.
		web.getWebViewClient().shouldOverrideUrlLoading(view, server + "/next");
		assertEquals(server + "/next", web.getLastLoadedUrl());

		web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086");
		Intent dial = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		// The intent: URL is parsed into an Intent and started with its selector removed.
		web.getWebViewClient().shouldOverrideUrlLoading(view,
				"intent:#Intent;action=android.intent.action.MAIN;SEL;category=android.intent.category.APP_BROWSER;end");
		Intent browserApp = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, browserApp.getAction());
		assertNull(browserApp.getSelector());

		// The payment URL is neither loaded nor handed to another app. The sleep gives any
		// background handling time before the looper runs what it posted.
		web.getWebViewClient().shouldOverrideUrlLoading(view, "https://mclient.alipay.com/h5Continue.htm?order=42");
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(server + "/next", web.getLastLoadedUrl());
		assertNull(shadowOf(browser).getNextStartedActivity());
	}

	@Test
	public void theFileChooserHandsThePickedPictureToThePage() {
		BrowserWapActivity browser = open("http://203.0.113.12:50011/page", "页面");
		List<Uri> chosen = new ArrayList<Uri>();
		((BrowserWapActivity.WebChromeClientBase) web(browser).getWebChromeClient())
				.openFileChooser(chosen::add, "image/*", "");

		// The chooser dialog's content holds a list whose second row is the album choice; clicking
		// that row starts an ACTION_PICK for a result.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup rows = (ViewGroup) dialog.findViewById(android.R.id.content);
		ViewGroup list = (ViewGroup) rows.getChildAt(0);
		assertEquals("从相册选择", ((TextView) list.getChildAt(1)).getText().toString());
		list.getChildAt(1).performClick();

		Intent pick = shadowOf(browser).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// receiveResult delivers the result to onActivityResult, which hands the picked Uri to the
		// callback given to openFileChooser.
		shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, chosen.get(0));
	}

	@Test
	public void todaysFileInputOpensTheChooserWhichAnswersAlsoWhenDismissed() {
		BrowserWapActivity browser = open("http://203.0.113.12:50011/page", "页面");
		WebView view = browser.getWebView();
		List<Uri[]> chosen = new ArrayList<Uri[]>();
		// Returning true means the app handles the input. Cancelling the dialog must still answer
		// the callback, here once and with null.
		assertTrue(web(browser).getWebChromeClient().onShowFileChooser(view, chosen::add, null));
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, chosen.size());
		assertNull(chosen.get(0));

		web(browser).getWebChromeClient().onShowFileChooser(view, chosen::add, null);
		ViewGroup list = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
				.getChildAt(0);
		list.getChildAt(1).performClick();
		Intent pick = shadowOf(browser).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// The second request's callback receives an array holding the picked picture.
		assertEquals(picture, chosen.get(1)[0]);
	}
}
