/*
 * Exercises HomePageActivity's sections (ad carousel, app grid, column cards and news tab) against
 * a Portal whose seeded JSON lists a test may extend before starting the activity. Session state
 * is put into LoginUtils or PreferenceUtils first, so the activity's requests name the site, user
 * or token under test. Helpers walk the view tree for texts and grid items, and drain the started
 * services to find the DownloadService intent. Other tests follow the update dialog into
 * DownloadService and the installer. Some swap campus.server for an unreachable address to check
 * failures and the cached copies that PersistentHelper keeps.
 */
package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcc.campus.plus.core.manager.PersistentHelper;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.message.person.MessageActivity;
import com.jalvoza.campus.service.DownloadService;
import com.jalvoza.campus.utils.LoginUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Portal;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	/**
	 * Rebuilt before every test, so lists that one test extends are back to their seeded content
	 * for the next.
	 */
	private Portal portal;

	@Before
	public void freshPortalAndSession() throws Exception {
		// A portal with its seeded state for each test, and no LoginUtils bound to an earlier
		// test's context.
		portal = new Portal(StandIn.server());
		forgetLoginUtils();
	}

	@After
	public void forgetLoginUtils() throws Exception {
		StandIn.forgetLoginUtils();
	}

	private LoginUtils session() {
		return LoginUtils.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a fresh activity through setup, so each call loads the sections again from the
	 * current server and session.
	 */
	private HomePageActivity start() {
		return Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup().get();
	}

	/**
	 * Collects the text of every TextView under view, depth-first in child order; a plain View
	 * yields an empty list.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * Returns once the carousel is visible, at least one card exists and the grid holds some text,
	 * that is once the ad, column and app loads have each shown something.
	 */
	private static void awaitSections(HomePageActivity home) {
		StandIn.await(() -> home.findViewById(R.id.advview).getVisibility() == View.VISIBLE
				&& ((ViewGroup) home.findViewById(R.id.apps)).getChildCount() > 0
				&& texts(home.findViewById(R.id.gridappview)).size() > 0);
	}

	/** The DownloadService start among the services the home page started (it also starts the push service). */
	private static Intent downloadStartedBy(HomePageActivity home) {
		// A one-slot array lets the lambda keep what it found from one poll to the next.
		Intent[] found = new Intent[1];
		StandIn.await(() -> {
			// getNextStartedService consumes its queue, so other started services, such as the
			// push service, are skipped and dropped; the loop stops at the first DownloadService.
			for (Intent started; found[0] == null && (started = shadowOf(home).getNextStartedService()) != null;) {
				if (DownloadService.class.getName().equals(started.getComponent().getClassName())) {
					found[0] = started;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void eachSectionShowsWhatTheServerHasForTheSiteUserAndVersion() {
		// School 50001 and user type 2 select the school's own ad, the staff app and the school
		// column checked below.
		session().SetSettingString("school_id", "50001");
		session().SetSettingString("userType", "2");
		HomePageActivity home = start();
		awaitSections(home);

		// Two ads for all sites and one for this school, with a copy at each end of the carousel.
		assertEquals(5, ((ViewPager) home.findViewById(R.id.advview).findViewById(R.id.pager)).getAdapter().getCount());
		List<String> apps = texts(home.findViewById(R.id.gridappview));
		assertTrue(apps.contains("教职工"));
		assertFalse("needs a newer client", apps.contains("新版功能"));
		ViewGroup cards = (ViewGroup) home.findViewById(R.id.apps);
		// Five cards; the last one, at index 4, is the message centre's card that is clicked
		// below.
		assertEquals(5, cards.getChildCount());
		assertTrue(texts(cards).contains("本校专栏"));

		// A web sub-item of a card opens the web view.
		cards.getChildAt(0).findViewById(R.id.pageimg3).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals("com.jalvoza.campus.webview.action", web.getAction());
		assertTrue(web.getStringExtra("url").endsWith("/campus_cms/cmswap/yellowpage"));

		// The message centre's card opens the message centre for a logged-in user.
		PreferenceUtils.getInstance().SetSettingBoolean("is_login", true);
		cards.getChildAt(4).findViewById(R.id.pageimg1).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The first back press only warns with a toast and does not leave.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("在按一次退出应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twentyFourAppsFillThreePagesOfEight() throws Exception {
		// Twenty added apps for every site plus the seeded ones make twenty-four. At eight per
		// page that is three pages, and the grid shows one dot per page.
		for (int i = 0; i < 20; i++) {
			portal.apps.put(new JSONObject().put("id", "more" + i).put("sites", new JSONArray().put("*"))
					.put("appName", "应用" + i).put("title", "应用" + i).put("img", "app-art")
					.put("wapUrl", "http://203.0.113.12:50015/campus_cms/cmswap/art").put("sinceVersion", "1.0"));
		}
		HomePageActivity home = start();
		View grid = home.findViewById(R.id.gridappview);
		ViewPager pages = grid.findViewById(R.id.pager);
		StandIn.await(() -> pages.getAdapter() != null);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) grid.findViewById(R.id.dotview)).getChildCount());
	}

	@Test
	public void columnsWithoutIconsShowWithTheOthers() throws Exception {
		// One column without an icon, one whose sub-column has none.
		portal.columns.put(new JSONObject().put("name", "图书馆").put("sites", new JSONArray().put("*"))
				.put("orderNo", 6).put("template", "template1").put("title_visible", "0").put("module_size", "1"));
		portal.columns.put(new JSONObject().put("name", "校园生活").put("sites", new JSONArray().put("*"))
				.put("orderNo", 7).put("template", "template1").put("title_visible", "0").put("module_size", "1")
				.put("icon", "col-service").put("sonList", new JSONArray().put(new JSONObject().put("name", "校车")
						.put("template", "").put("wap_url", "http://203.0.113.12:50015/campus_cms/cmswap/bus"))));
		ViewGroup cards = (ViewGroup) start().findViewById(R.id.apps);
		// Waiting for six cards shows that neither added column was dropped for its missing icon.
		StandIn.await(() -> cards.getChildCount() == 6);
		assertTrue(texts(cards).contains("图书馆"));
		assertTrue(texts(cards).contains("校园生活"));
	}

	@Test
	public void todaysTaskAnsweredShowsItsMarkInTheGrid() {
		// The portal marks token tok-7 as having answered today's task. The session logs in with
		// that same token, so the grid request names it.
		portal.answeredToday.put("tok-7");
		PreferenceUtils.getInstance().SetSettingBoolean("is_login", true);
		PreferenceUtils.getInstance().SetSettingString("usertokenId", "tok-7");
		HomePageActivity home = start();
		awaitSections(home);
		View[] task = new View[1];
		// The task item may appear after the other sections, so it is looked up again until found.
		StandIn.await(() -> (task[0] = itemTitled(home.findViewById(R.id.gridappview), "今日任务")) != null);
		assertEquals(View.VISIBLE, task[0].findViewById(R.id.mask).getVisibility());
		// An item with no answered task keeps its mask gone.
		assertEquals(View.GONE, itemTitled(home.findViewById(R.id.gridappview), "文艺院").findViewById(R.id.mask).getVisibility());
	}

	/** The grid item whose name is the title. */
	private static View itemTitled(View view, String title) {
		// findViewById returns view itself when view is the name, and a name TextView cannot hold
		// an item, so the search stops there.
		if (view.findViewById(R.id.item_name) == view) {
			return null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				TextView name = (TextView) child.findViewById(R.id.item_name);
				// Requiring the name's parent to be child picks the item that directly holds the
				// name, not a row or page above it whose findViewById would also reach the name.
				if (name != null && name.getParent() == child && title.equals(name.getText().toString())) {
					return child;
				}
				// Otherwise the search descends and returns the first match in depth-first order.
				View found = itemTitled(child, title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theNewsTabListsTheUsersChannelsAndReportsTheVisit() {
		// User 10001 has two channels; the second is titled 就业信息 and has three unread.
		session().SetSettingString("user_userId", "10001");
		HomePageActivity home = start();
		ListView news = (ListView) home.findViewById(R.id.news_listview);
		// The news list is filled when the page loads, before the tab is shown.
		StandIn.await(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2);

		home.findViewById(R.id.title_right).performClick();
		assertEquals(View.VISIBLE, news.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.scrollView).getVisibility());
		View row = news.getAdapter().getView(1, null, news);
		assertEquals("就业信息", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());

		// The report reaches the portal later than the click, so the test waits for it.
		StandIn.await(() -> portal.visits.size() == 1);
		JSONObject visit = portal.visits.get(0);
		assertEquals("新闻公告", visit.optString("active_content"));
		assertEquals("HomePageActivity", visit.optString("active"));
		assertEquals("10001", visit.optString("user_id"));
		// Only the first switch to the tab is reported.
		home.findViewById(R.id.title_left).performClick();
		home.findViewById(R.id.title_right).performClick();
		// An await whose condition holds at once, placed before checking that switching away and
		// back added no second visit.
		StandIn.await(() -> true);
		assertEquals(1, portal.visits.size());
	}

	@Test
	public void theSubscriptionPopupAsksForTheLoginThenItsPageSubscribes() throws Exception {
		HomePageActivity home = start();
		home.findViewById(R.id.title_right).performClick();
		home.findViewById(R.id.imgb_main).performClick();
		// The popup is found through the application's shadow, which records the last PopupWindow
		// shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());

		popup.getContentView().findViewById(R.id.ll_addingyue).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("com.jalvoza.campus.login.action", shadowOf(home).getNextStartedActivity().getAction());

		// Once the user is logged in, the same popup item opens the subscription page instead of
		// the login screen.
		Session.login("13800000002", "hello1234");
		popup.getContentView().findViewById(R.id.ll_addingyue).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals("com.jalvoza.campus.webview.action", web.getAction());
		assertTrue(web.getStringExtra("url").endsWith("&state=0"));
		assertEquals("添加订阅", web.getStringExtra("title"));
		assertFalse(popup.isShowing());

		// The page's link for a channel not subscribed yet; the next home page's news tab shows it.
		Matcher link = Pattern.compile("就业信息 <a href=\"([^\"]+)\"").matcher(Session.page(web.getStringExtra("url")));
		assertTrue(link.find());
		Session.page(new URL(new URL(web.getStringExtra("url")), link.group(1)).toString());
		ListView news = (ListView) start().findViewById(R.id.news_listview);
		// A new home page reads the channels again: three now, with the new channel last.
		StandIn.await(() -> news.getAdapter() != null && news.getAdapter().getCount() == 3);
		assertEquals("就业信息", ((TextView) news.getAdapter().getView(2, null, news).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aNewerClientIsDownloadedWithProgressAndHandedToTheInstaller() {
		HomePageActivity home = start();
		// The update dialog appears once the version check finds a newer client; its OK button
		// starts the download.
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_ok).performClick();
		Intent download = downloadStartedBy(home);
		assertTrue(download.getStringExtra("url").endsWith("/andschoolportal/download/campus-1.1.apk"));

		// Robolectric only records started services, so the service is built and run directly from
		// the captured intent.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification shows the download's progress.
		assertEquals(1, shadowOf(notifications).size());
		Intent[] install = new Intent[1];
		StandIn.await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer gets a file of the full expected length, so the file is handed over only
		// after the whole download has been written.
		assertEquals(262144, new File(install[0].getData().getPath()).length());
	}

	@Test
	public void aFailedClientDownloadSaysSoAndStops() {
		HomePageActivity home = start();
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		Intent download = downloadStartedBy(home);

		// Nothing is expected to answer at this address, so the download fails. The finally block
		// calls StandIn.server() again even if an assertion throws.
		System.setProperty("campus.server", "http://127.0.0.1:9");
		try {
			DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
			// The service must stop itself after telling the user that the download failed.
			StandIn.await(() -> shadowOf(service).isStoppedBySelf());
			assertEquals("apk下载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			StandIn.server();
		}
	}

	@Test
	public void aForcedUpdateDownloadsWithoutAsking() throws Exception {
		// A version with forced set to 1 has to start the download with a toast and no dialog.
		portal.versions.put(new JSONObject().put("code", 3).put("name", "2.0").put("forced", 1)
				.put("file", "campus-2.0.apk").put("size", 1024));
		HomePageActivity home = start();
		Intent download = downloadStartedBy(home);
		assertTrue(download.getStringExtra("url").endsWith("/andschoolportal/download/campus-2.0.apk"));
		assertEquals("正在下载最新apk", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withTheServerUnreachableTheCachedCopiesStillShow() {
		session().SetSettingString("school_id", "50001");
		awaitSections(start());
		// All four cached responses have to be written before the server is cut off, or the second
		// page would have nothing to fall back on.
		StandIn.await(() -> PersistentHelper.getInstance().readObject("HPAdResponseBean") != null
				&& PersistentHelper.getInstance().readObject("HPAppResponseBean") != null
				&& PersistentHelper.getInstance().readObject("ColumnSchema") != null
				&& PersistentHelper.getInstance().readObject("HPNewsResponseBean") != null);

		System.setProperty("campus.server", "http://127.0.0.1:9");
		try {
			HomePageActivity home = start();
			awaitSections(home);
			// The counts match the online ones: five carousel pages, the school column and two
			// news rows, now read from the cache.
			assertEquals(5, ((ViewPager) home.findViewById(R.id.advview).findViewById(R.id.pager)).getAdapter().getCount());
			assertTrue(texts(home.findViewById(R.id.apps)).contains("本校专栏"));
			assertEquals(2, ((ListView) home.findViewById(R.id.news_listview)).getAdapter().getCount());
		} finally {
			StandIn.server();
		}
	}
}
