/*
 * Exercises both tabs of the message centre. One tab holds push messages delivered to this device
 * and kept in PushMsgDatabase; the other holds per-user app messages served by the news endpoint.
 * setUp empties the local table and marks everything Push still keeps for the device as deleted,
 * so counts start at zero. Tests drive the title filter popup, the edit, select-all and delete
 * buttons, long presses and the tab strip, then check the list and what the server recorded. The
 * helpers act on the activity field, so open() or an explicit assignment must come first.
 */
package com.jalvoza.campus.message.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.cmcc.campus.plus.core.utils.des.Base64;
import com.cmcc.campus.plus.core.utils.des.DesBase64Tool;
import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.activity.CampusLoginActivity;
import com.jalvoza.campus.activity.HomePageActivity;
import com.jalvoza.campus.database.PushMsgDatabase;
import com.jalvoza.campus.utils.LoginUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.androidpn.client.NotificationDetailsActivity;
import org.androidpn.client.NotificationService;
import org.androidpn.client.PushMessage;
import standin.News;
import standin.StandInServer;
import standin.Push;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	private Application app;
	private Push push;
	/**
	 * The key under which Push keeps and sends this device's messages: "campus_" plus the device
	 * id.
	 */
	private String device;
	private MessageActivity activity;

	@Before
	public void setUp() throws Exception {
		StandIn.forgetLoginUtils();
		app = RuntimeEnvironment.getApplication();
		push = Push.of(StandIn.server());
		device = "campus_" + PhoneUtils.getDeviceId(app);
		// Clears rows left in the shared database by earlier tests.
		PushMsgDatabase.getInstance(app).deleteMessageTable();
		for (JSONObject kept : push.kept(device)) {
			kept.put("deleted", true); // another test's messages to this device
		}
	}

	/** No LoginUtils bound to another test's context, before or after. */
	@After
	public void forgetLoginUtils() {
		StandIn.forgetLoginUtils();
	}

	private void login(String userId) {
		// Writes only the login flag and the user id; no token or account is set.
		PreferenceUtils.getInstance().SetSettingBoolean("is_login", true);
		LoginUtils.getInstance(app).SetSettingString("user_userId", userId);
	}

	private MessageActivity open() {
		activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		return activity;
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	/**
	 * Needs exactly that many rows, so a count that passes through the value and moves on can be
	 * missed.
	 */
	private void awaitRows(int id, int rows) {
		StandIn.await(() -> list(id).getAdapter() != null && list(id).getAdapter().getCount() == rows);
	}

	/**
	 * Opens the title popup and clicks every entry equal to filter, passing a null view; an
	 * unknown filter clicks nothing.
	 */
	private void pick(String filter) {
		activity.findViewById(R.id.title_name).performClick();
		ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
		for (int i = 0; i < items.getCount(); i++) {
			if (filter.equals(items.getItemAtPosition(i))) {
				items.performItemClick(null, i, i);
			}
		}
	}

	/** A message kept on this device from before; read 1 is unread here. */
	private void store(String id, String title, String userId, String groupFlag) {
		PushMessage message = new PushMessage();
		message.setId(id);
		message.setTitle(title);
		message.setRead(1);
		message.setTime("2026-12-12 10:00:00");
		message.setUserid(userId);
		message.setPushGroupFlag(groupFlag);
		PushMsgDatabase.getInstance(app).addMessage(message);
	}

	/** A finger held on the row past the long-press time, then lifted. */
	private void longPress(ListView list, int row) {
		// getChildAt takes a position relative to the first visible row, so the row must be on
		// screen.
		View item = list.getChildAt(row - list.getFirstVisiblePosition());
		float x = item.getLeft() + item.getWidth() / 2f;
		float y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling past the tap timeout plus the long-press timeout, with 100 ms to spare, lets the
		// list's pending long press fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Runs whatever the up event posted, such as a click that must not start details.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openAppMessages() {
		// The indicator's first child holds the tab views; child 1 is the second tab, the app
		// messages.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void pushMessagesListFilterMarkAllReadAndDeleteSelected() throws Exception {
		push.send(device, "停电通知", "周五停电", "");
		push.send(device, "讲座", "周六讲座", "");
		open();
		awaitRows(R.id.message_list, 2);

		pick("已读消息");
		// Both messages are unread, so the read filter shows none.
		awaitRows(R.id.message_list, 0);
		assertEquals("已读消息", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
		pick("全部置为已读");
		// Marking all read sends flag "1" for each kept message and leaves no local row with read
		// 1.
		StandIn.await(() -> "1".equals(push.kept(device).get(0).optString("flag"))
				&& "1".equals(push.kept(device).get(1).optString("flag")));
		assertEquals(0, PushMsgDatabase.getInstance(app).getPushMessagesCount(1));

		activity.findViewById(R.id.right_name).performClick(); // 编辑
		// The first click enters edit mode and shows the delete row; the second selects every row.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.msgLinear).getVisibility());
		activity.findViewById(R.id.right_name).performClick(); // 全选
		activity.findViewById(R.id.msgdelete).performClick();
		// Deleting the selection removes both messages on the server, and the empty list shows its
		// empty view.
		StandIn.await(() -> push.kept(device).isEmpty());
		assertEquals(0, list(R.id.message_list).getAdapter().getCount());
		assertTrue(activity.findViewById(R.id.empty).isShown());
	}

	@Test
	public void aPushMessageOpensItsDetailsWhichSendTheReadFlag() throws Exception {
		JSONObject sent = push.send(device, "选课提醒", "下周一选课", "http://203.0.113.10:8080/course");
		open();
		awaitRows(R.id.message_list, 1);
		list(R.id.message_list).performItemClick(null, 0, 0);

		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(NotificationDetailsActivity.class, details).setup().get();
		assertEquals("下周一选课", ((TextView) shown.findViewById(R.id.message_tv)).getText().toString());
		// The button is shown because this message carries a URL.
		assertTrue(shown.findViewById(R.id.btn_click).isShown());
		// Opening the details marks the message read locally and sends flag "1" to the server
		// under the same msgId.
		assertEquals(0, PushMsgDatabase.getInstance(app).getPushMessagesCount(1));
		StandIn.await(() -> "1".equals(push.kept(device).get(0).optString("flag")));
		assertEquals(sent.getString("msgId"), push.kept(device).get(0).optString("msgId"));
	}

	@Test
	public void aMessagePushedWhileTheAppRunsReachesTheStatusBarAndTheOpenListAcknowledgedOnce() throws Exception {
		// A login saved earlier: the home page logs in again and starts the push client.
		PreferenceUtils.getInstance().SetSettingString("phone", "13800000001");
		// The password is saved DES-encrypted with Base64.desKey, in the form the home page reads
		// for its automatic login.
		PreferenceUtils.getInstance().SetSettingString("userpassword", DesBase64Tool.encryptDES("campus2024", Base64.desKey));
		LoginUtils.getInstance(app).SetSettingString("useraccount", "13800000001");
		Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
		Intent[] started = new Intent[1];
		// Each poll stores the next started service in started[0] until it is a
		// NotificationService intent; other started services are consumed.
		StandIn.await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
				&& NotificationService.class.getName().equals(started[0].getComponent().getClassName()));
		// The service is created from the captured intent rather than started by the app, and must
		// be destroyed at the end.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started[0]).create();
		// Waits for the client to be connected so the next send reaches it.
		StandIn.await(() -> push.online(device));
		open();
		StandIn.await(() -> list(R.id.message_list).getCount() > 0);
		// Baseline of whatever rows the login loaded.
		int rows = list(R.id.message_list).getCount();

		JSONObject sent = push.send(device, "停水通知", "明天停水", "");
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		StandIn.await(() -> shadowOf(notifications).size() == 1 && list(R.id.message_list).getCount() == rows + 1);
		// The notification is posted under the pushed message's numeric id.
		int id = Integer.parseInt(sent.getString("id"));
		assertEquals("停水通知", shadowOf(notifications).getNotification(id).extras.getString("android.title"));
		// The new message is listed first.
		assertEquals("明天停水", ((PushMessage) list(R.id.message_list).getItemAtPosition(0)).getContent());
		// The server records that the message was delivered.
		StandIn.await(() -> push.kept(device).get(0).optBoolean("delivered"));
		service.destroy();
	}

	@Test
	public void filtersKeepTheMessagesOfPagesLoadedAfterTheFirstFilter() throws Exception {
		// 25 messages: a first page of 20 and a second of 5.
		for (int i = 1; i <= 25; i++) {
			push.send(device, "通知" + i, "内容" + i, "");
		}
		open();
		awaitRows(R.id.message_list, 20);
		pick("已读消息");
		awaitRows(R.id.message_list, 0);
		pick("未读消息");
		awaitRows(R.id.message_list, 20);
		list(R.id.message_list).setSelection(19); // scrolled to the end: the next page loads
		// Switching filters later must keep the second page's rows: 25 come back, not 20.
		awaitRows(R.id.message_list, 25);
		pick("已读消息");
		awaitRows(R.id.message_list, 0);
		pick("未读消息");
		awaitRows(R.id.message_list, 25);
	}

	@Test
	public void storedMessagesRefreshOnTheUpdateBroadcastAndAllTurnRead() {
		store("5001", "停电通知", "10001", "1"); // to this device while 10001 was logged in
		store("5002", "讲座", "10002", "0");
		// Because two rows are expected, both the 10002 message and 10001's message with group
		// flag "1" are listed for 10002.
		PreferenceUtils.getInstance().SetSettingBoolean("is_need_load_msg", false);
		login("10002");
		open();
		awaitRows(R.id.message_list, 2);
		store("5003", "选课提醒", "10002", "0");
		// The update broadcast makes the open screen re-read the table and pick up 5003.
		app.sendBroadcast(new Intent(MesActivityPersonView.ACTION_SET_UPVIEW));
		awaitRows(R.id.message_list, 3);

		pick("全部置为已读");
		for (int i = 0; i < 3; i++) {
			// After marking all read, every row has read 0.
			assertEquals(0, ((PushMessage) list(R.id.message_list).getItemAtPosition(i)).getRead());
		}
		assertEquals(0, PushMsgDatabase.getInstance(app).getPushMessagesCount(1, "10002"));
	}

	@Test
	public void aVersion1DatabaseKeepsTheLoadedMessagesForTheNextVisit() throws Exception {
		// The private static sInstance is reached by reflection: first to close the open database,
		// then to clear it so init reopens the file and upgrades it from version 1.
		Field instance = PushMsgDatabase.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		((PushMsgDatabase) instance.get(null)).close();
		app.deleteDatabase("push_msg_new");
		SQLiteDatabase v1 = app.openOrCreateDatabase("push_msg_new", 0, null);
		// A version-1 table with none of the user id or group flag columns that PushMessage
		// carries.
		v1.execSQL("CREATE TABLE msg_new (_id TEXT PRIMARY KEY, api_key TEXT, title TEXT, content TEXT, action TEXT, "
				+ "url TEXT, uri TEXT, icon TEXT, read INTEGER, time LONG)");
		v1.setVersion(1);
		v1.close();
		instance.set(null, null);
		PushMsgDatabase.init(app); // the app updated over its first version

		push.send(device, "停电通知", "周五停电", "");
		push.send(device, "讲座", "周六讲座", "");
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		activity = controller.get();
		awaitRows(R.id.message_list, 2);
		// Pausing and resuming must not lose the two rows loaded after the upgrade.
		controller.pause().resume();
		assertEquals(2, list(R.id.message_list).getAdapter().getCount());
	}

	@Test
	public void aPushedTitleEndingInTheIdMarkIsShownUnderThePacketsId() throws Exception {
		// Created without an intent, then awaited until connected.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
		StandIn.await(() -> push.online(device));
		open();
		JSONObject sent = push.send(device, "停水通知\u03be", "明天停水", "");
		StandIn.await(() -> list(R.id.message_list).getCount() == 1);
		assertEquals("停水通知", ((PushMessage) list(R.id.message_list).getItemAtPosition(0)).getTitle());
		assertTrue(PushMsgDatabase.getInstance(app).isPushMessageExist(sent.getString("id")));
		service.destroy();
	}

	@Test
	public void aLongPressAsksToDeleteAndOpensNoDetails() throws Exception {
		push.send(device, "停电通知", "周五停电", "");
		login("10002");
		open();
		awaitRows(R.id.message_list, 1);
		longPress(list(R.id.message_list), 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A long press asks to delete; no details screen is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		openAppMessages();
		// The server has two app messages for 10002.
		awaitRows(R.id.post_message_list, 2);
		longPress(list(R.id.post_message_list), 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void appMessagesNeedALoginAfterWhichTheUsersMessagesShow() {
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		activity = controller.get();
		openAppMessages();
		// Without a login, the second tab starts the login screen.
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(CampusLoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
		// A cancelled login leaves the pager on the first tab.
		assertEquals(0, ((SwipeableViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

		openAppMessages();
		login = shadowOf(activity).getNextStartedActivity();
		CampusLoginActivity screen = Robolectric.buildActivity(CampusLoginActivity.class, login).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText("13800000001");
		((EditText) screen.findViewById(R.id.password)).setText("campus2024");
		// These credentials match the server's account, and the login screen finishes after a
		// successful login.
		screen.findViewById(R.id.btnSubmit).performClick();
		StandIn.await(screen::isFinishing);
		// Pause, deliver the login screen's result code, then resume, as happens when returning to
		// the screen.
		controller.pause();
		shadowOf(activity).receiveResult(login, shadowOf(screen).getResultCode(), null);
		controller.resume();
		awaitRows(R.id.post_message_list, 3);
		// A successful login moves the pager to the app tab, where the account's three messages
		// load.
		assertEquals(1, ((SwipeableViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void appMessagesListDeleteMarkAllReadAndDetails() throws Exception {
		login("10002");
		open();
		openAppMessages();
		awaitRows(R.id.post_message_list, 2);

		ListView news = list(R.id.post_message_list);
		// Calls the long-click listener directly with a null view and confirms; the server then
		// marks N201 deleted.
		news.getOnItemLongClickListener().onItemLongClick(news, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitRows(R.id.post_message_list, 1);
		assertEquals("1", News.of(StandIn.server()).item("N201").optString("is_del"));

		// After the deletion, row 0 is N202; opening it shows its title and reports it read.
		list(R.id.post_message_list).performItemClick(null, 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		Activity shown = Robolectric.buildActivity(NotificationDetailsActivity.class, details).setup().get();
		assertEquals("宿舍停水通知", ((TextView) shown.findViewById(R.id.message_title_tv)).getText().toString());
		StandIn.await(() -> "1".equals(News.of(StandIn.server()).item("N202").optString("news_is_read")));
	}

	@Test
	public void appMessagesMarkAllReadAndAFailedDelete() throws Exception {
		login("10001");
		open();
		openAppMessages();
		awaitRows(R.id.post_message_list, 3);
		// Marking all read replaces the adapter when the list reloads, so waiting for a different
		// adapter waits for the reload.
		Object before = list(R.id.post_message_list).getAdapter();
		pick("全部置为已读");
		StandIn.await(() -> list(R.id.post_message_list).getAdapter() != before);
		assertEquals("1", News.of(StandIn.server()).item("N103").optString("news_is_read"));

		News.of(StandIn.server()).item("N101").put("is_del", "1"); // deleted on another device
		activity.findViewById(R.id.right_name).performClick(); // 编辑
		activity.findViewById(R.id.right_name).performClick(); // 全选
		activity.findViewById(R.id.msgdelete).performClick();
		// Deleting all three fails because N101 is already deleted; the failure toast shows and
		// N102 is not marked deleted.
		StandIn.await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("1".equals(News.of(StandIn.server()).item("N102").optString("is_del")));
	}

	@Test
	public void anEmptyAppMessageListSaysSo() {
		// User 10003 has no app messages, so both the empty view and a toast show the same text.
		login("10003");
		open();
		openAppMessages();
		StandIn.await(() -> activity.findViewById(R.id.user_empty).isShown());
		assertEquals("暂无消息", ((TextView) activity.findViewById(R.id.user_empty)).getText().toString());
		assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appMessagesThatDidNotLoadCanBeEditedAndDeletedWithoutACrash() {
		AtomicBoolean asked = new AtomicBoolean();
		// The news load now gets not-found; asked records that the request was made before the
		// buttons are pressed.
		StandIn.server().route("/cqCityAppFM/news/getNewsAction", request -> {
			asked.set(true);
			return StandInServer.Reply.notFound();
		});
		try {
			login("10001");
			open();
			openAppMessages();
			StandIn.await(asked::get);
			activity.findViewById(R.id.right_name).performClick(); // 编辑
			activity.findViewById(R.id.right_name).performClick(); // 全选
			activity.findViewById(R.id.msgdelete).performClick();
			// Deleting with nothing loaded returns the button to its edit label.
			assertEquals("编辑", ((TextView) activity.findViewById(R.id.right_name)).getText().toString());
		} finally {
			// Runs in finally so that later tests on the same server get the News handler back.
			StandIn.server().route("/cqCityAppFM/news/getNewsAction", News.of(StandIn.server()));
		}
	}
}
