package com.cylalix.common.core.jsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.webkit.WebView;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.activity.BrowserWapActivity;
import com.jalvoza.campus.activity.HomePageActivity;
import com.jalvoza.campus.qr.lib.CaptureActivity;
import com.jalvoza.campus.utils.HttpUrl;
import com.jalvoza.campus.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceToolsTest {

	private BrowserWapActivity browser;
	private JavaScriptInterfaceTools tools;

	@Before
	public void openABrowserPage() throws Exception {
		StandIn.forgetLoginUtils();
		StandIn.server();
		Intent intent = new Intent("com.jalvoza.campus.webview.action").putExtra("url", "http://203.0.113.12:50011/page")
				.putExtra("title", "页面");
		browser = Robolectric.buildActivity(BrowserWapActivity.class, intent).setup().get();
		// The interface is looked up on the activity's WebView, R.id.wap, under the name the page
		// script uses.
		tools = (JavaScriptInterfaceTools) shadowOf((WebView) browser.findViewById(R.id.wap))
				.getJavascriptInterface("vellenixTools");
	}

	@After
	public void leaveNoContext() throws Exception {
		StandIn.forgetLoginUtils();
	}


	@Test
	public void thePageStartsCallsMessagesTheScannerHomeAndContactForms() {
		ShadowActivity activity = shadowOf(browser);
		// dial returns true and starts ACTION_DIAL, which opens the dialer rather than placing the
		// call, with a tel: URI.
		assertTrue(tools.dial("10086"));
		Intent call = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:10086", call.getDataString());

		// The third argument, 1, is passed, but only the smsto: URI and the sms_body extra are
		// checked.
		tools.sendMessage("13800138000", "你好", 1);
		Intent sms = activity.getNextStartedActivity();
		assertEquals("smsto:13800138000", sms.getDataString());
		assertEquals("你好", sms.getStringExtra("sms_body"));

		tools.scan();
		// The scanner is started for a result with request code 0.
		ShadowActivity.IntentForResult scan = activity.getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(0, scan.requestCode);

		tools.backToMain();
		assertEquals(HomePageActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());

		// The third argument, "139", becomes the secondary_phone extra.
		tools.saveToAddressList("张三", "138", "139", "137");
		Intent add = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("139", add.getStringExtra("secondary_phone"));

		tools.saveExist("李四", "010-1");
		Intent edit = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
		// phone_type 3 is ContactsContract's TYPE_WORK.
		assertEquals(3, edit.getIntExtra("phone_type", 0));
	}

	@Test
	public void thePageReadsTheSessionAsksForTheLoginAndShowsMessages() {
		// Not logged in at first. toLogin starts the login action from the application context,
		// which is why the application's shadow records it rather than the activity's.
		assertFalse(tools.isLogin());
		tools.toLogin();
		assertEquals("com.jalvoza.campus.login.action",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		// isLogin turns true only after the login flag is set, and the user id stored through
		// LoginUtils comes back through findCacheData.
		LoginUtils.getInstance(browser).SetSettingString(LoginUtils.USER_USERID, "u-9");
		PreferenceUtils.getInstance().SetSettingBoolean(LoginUtils.isLogin, true);
		assertTrue(tools.isLogin());
		assertEquals("u-9", tools.findCacheData(LoginUtils.USER_USERID));

		tools.toast("已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());

		// showDialog opens a dialog, and dissDialog closes that same dialog.
		tools.showDialog("加载中");
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		tools.dissDialog();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theContactsAndCacheReachOnlyThePagesOfTheBrowsersHost() {
		// Fake contacts provider: a single contact, O'Neil, with id 1, whose phone query returns a
		// number only for the selection contact_id=1.
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				if (uri.getPath().startsWith("/contacts")) {
					MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "display_name" });
					contacts.addRow(new Object[] { 1, "O'Neil" });
					return contacts;
				}
				MatrixCursor phones = new MatrixCursor(new String[] { "data1" });
				if ("contact_id=1".equals(selection)) {
					phones.addRow(new Object[] { "13800138000" });
				}
				return phones;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		ShadowWebView web = shadowOf(browser.getWebView());

		// findCantactAsyn answers asynchronously by loading a javascript: URL, so the test waits
		// for that load.
		tools.findCantactAsyn();
		StandIn.await(() -> web.getLastLoadedUrl().startsWith("javascript:"));
		// The apostrophe in O'Neil is sent as O\'Neil, so the JSON stays intact inside the
		// single-quoted argument of cantactAsyn.
		assertEquals("javascript:cantactAsyn('[{\"name\":\"O\\'Neil\",\"phoneNumber\":[{\"number\":\"13800138000\"}]}]')",
				web.getLastLoadedUrl());
		LoginUtils.getInstance(browser).SetSettingString(LoginUtils.USER_USERID, "u-9");
		// After navigating to another host, contacts come back as "[]" and cached data as "", even
		// though a user id is stored.
		web.getWebViewClient().shouldOverrideUrlLoading(browser.getWebView(), "http://www.example.com/news");
		assertEquals("[]", tools.findContact());
		assertEquals("", tools.findCacheData(LoginUtils.USER_USERID));
		// Once a page of the browser's own host starts loading again, the cached user id is
		// readable again.
		String own = HttpUrl.route("http://203.0.113.12:50011/page2");
		web.getWebViewClient().onPageStarted(browser.getWebView(), own, null);
		assertEquals("u-9", tools.findCacheData(LoginUtils.USER_USERID));
		web.getWebViewClient().onPageFinished(browser.getWebView(), own);
	}
}
