/*
 * Covers the sign-in calendar. Opening the screen signs the user in for today, and the counters
 * and the month grid reflect the server's signDays. The arrows switch months, a 50th consecutive
 * day grants an extra lottery chance, and a fully signed previous month yields an attendance
 * coupon. Tests seed the server user with SignedInUser.signed, open the activity, and poll both
 * the screen and the user JSON. Tapping today's cell is the second way to sign in, used when the
 * automatic sign-in on opening failed.
 */
package com.jalvoza.campus.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.activity.HomeUserActivity;
import com.jalvoza.campus.utils.LoginUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;

@RunWith(RobolectricTestRunner.class)
public class SignCalendarActivityTest {

	@After
	public void forgetTheSession() throws Exception {
		StandIn.forgetLoginUtils();
	}

	private static String text(SignCalendarActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps today's cell, the one the calendar gives a click listener. */
	private static void tapToday(SignCalendarActivity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvtext);
			// Only today's cell gets a click listener, so the first cell that has one is today.
			// Cells are fresh views from the adapter, not the laid-out children.
			if (cell.hasOnClickListeners()) {
				cell.performClick();
				return;
			}
		}
		// Reached when no cell is clickable, as when the grid shows a month other than the current
		// one.
		throw new AssertionError("no cell for today");
	}

	/**
	 * Polls like OnLinePrizeActivityTest.awaitStarted: other started intents are consumed and
	 * dropped while waiting for one to the given screen.
	 */
	private static Intent awaitStarted(SignCalendarActivity activity, Class<?> screen) {
		Intent[] started = new Intent[1];
		SignedInUser.await(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
				started[0] = next;
			}
			return started[0] != null;
		});
		return started[0];
	}

	@Test
	public void openingSignsInAndShowsTheMonth() throws Exception {
		JSONObject user = SignedInUser.create();
		SignCalendarActivity activity = Robolectric.buildActivity(SignCalendarActivity.class).setup().get();

		// A first sign-in gives 1 day in a row and 1 in total, adds one signDays entry and grants
		// one lottery chance.
		SignedInUser.await(() -> text(activity, R.id.sign_count_tv).equals("本月连续签到 1天，累计签到1 天"));
		assertEquals(1, user.getJSONArray("signDays").length());
		assertEquals(1, user.getInt("ltyLeftCnt"));
		assertEquals("签到成功，获得5成长值", ShadowToast.getTextOfLatestToast());
		// The user centre shows the growth value with the sign-in's points.
		SignedInUser.await(() -> "5".equals(LoginUtils.getInstance(activity).getSettingStr("currentLevelValue", "")));
		HomeUserActivity centre = Robolectric.buildActivity(HomeUserActivity.class).setup().get();
		assertEquals("5", ((TextView) centre.findViewById(R.id.jf)).getText().toString());
		// tv_month shows today's full ISO date, not only the month.
		assertEquals(LocalDate.now().toString(), text(activity, R.id.tv_month));
		// 42 cells are six weeks of seven, enough for any month with its leading and trailing
		// days.
		assertEquals(42, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());

		// A tap after signing in only shows the already-signed toast; signDays stays at one entry.
		tapToday(activity);
		SignedInUser.await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, user.getJSONArray("signDays").length());
	}

	@Test
	public void openingAgainTheSameDayShowsTheServersRefusal() throws Exception {
		JSONObject user = SignedInUser.create();
		// Today is already in signDays, so the server refuses the automatic sign-in and the screen
		// shows its message as a toast.
		SignedInUser.signed(user, LocalDate.now(), LocalDate.now());
		Robolectric.buildActivity(SignCalendarActivity.class).setup();

		SignedInUser.await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, user.getJSONArray("signDays").length());
	}

	@Test
	public void theArrowsShowTheLogOfAnotherMonth() throws Exception {
		JSONObject user = SignedInUser.create();
		// Seeds the 3rd and 4th of last month.
		LocalDate lastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(3);
		SignedInUser.signed(user, lastMonth, lastMonth.plusDays(1));
		SignCalendarActivity activity = Robolectric.buildActivity(SignCalendarActivity.class).setup().get();
		// Three entries means the opening sign-in has added today to the two seeded days.
		SignedInUser.await(() -> user.optJSONArray("signDays").length() == 3);

		activity.findViewById(R.id.left_img).performClick();
		// In last month the counter shows the two seeded days in total and 0 in a row.
		SignedInUser.await(() -> text(activity, R.id.sign_count_tv).equals("本月连续签到 0天，累计签到2 天"));
		// tv_month pairs the new month with today's day of month, zero-padded; for example, when
		// today is the 7th it shows last month's year-month followed by -07.
		assertEquals(YearMonth.from(lastMonth) + "-" + String.format("%02d", LocalDate.now().getDayOfMonth()),
				text(activity, R.id.tv_month));

		activity.findViewById(R.id.right_img).performClick();
		// Back in the current month, only today's sign-in counts.
		SignedInUser.await(() -> text(activity, R.id.sign_count_tv).endsWith("累计签到1 天"));
	}

	@Test
	public void theFiftiethDayInARowOffersTheLottery() throws Exception {
		JSONObject user = SignedInUser.create();
		// minusDays(49) through minusDays(1) is 49 days, so the sign-in on opening is the 50th in
		// a row.
		SignedInUser.signed(user, LocalDate.now().minusDays(49), LocalDate.now().minusDays(1));
		SignCalendarActivity activity = Robolectric.buildActivity(SignCalendarActivity.class).setup().get();

		Intent dialog = awaitStarted(activity, HomeSignBuQianActivity.class);
		// The 50th day grants one chance on top of the sign-in's own, making 2.
		assertEquals(2, user.getInt("ltyLeftCnt"));

		HomeSignBuQianActivity buQian = Robolectric.buildActivity(HomeSignBuQianActivity.class, dialog).setup().get();
		buQian.findViewById(R.id.go_on_btn).performClick();
		assertEquals(OnLinePrizeActivity.class.getName(),
				shadowOf(buQian).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingTodaySignsInAndOpensTheAttendanceCouponEarned() throws Exception {
		// The opening sign-in is refused (the session's token is not the one the server knows).
		JSONObject user = SignedInUser.create();
		YearMonth last = YearMonth.now().minusMonths(1);
		SignedInUser.signed(user, last.atDay(1), last.atEndOfMonth());
		String token = user.getString("tokenId");
		// The app sends token-<userId>; replacing the server's copy with "expired" makes the
		// opening sign-in fail.
		user.put("tokenId", "expired");
		SignCalendarActivity activity = Robolectric.buildActivity(SignCalendarActivity.class).setup().get();
		SignedInUser.await(() -> ((GridView) activity.findViewById(R.id.gridview)).getAdapter() != null);
		// Only last month's seeded days are present, so today was not signed.
		assertEquals(last.lengthOfMonth(), user.optJSONArray("signDays").length());
		// Restores the token so the tap below succeeds.
		user.put("tokenId", token);

		// Every day of last month signed: its attendance coupon is due.
		tapToday(activity);
		Intent dialog = awaitStarted(activity, HomeSignActivity.class);
		assertEquals("签到成功，获得5成长值", dialog.getStringExtra("Sign_content"));
		// haveQqj "1" tells the dialog that last month's attendance coupon is due.
		assertEquals("1", dialog.getStringExtra("haveQqj"));
		// The tap adds today to the seeded month.
		assertEquals(last.lengthOfMonth() + 1, user.getJSONArray("signDays").length());

		HomeSignActivity sign = Robolectric.buildActivity(HomeSignActivity.class, dialog).setup().get();
		assertEquals("签到成功，获得5成长值", ((TextView) sign.findViewById(R.id.state_tv)).getText().toString());
		sign.findViewById(R.id.go_on_btn).performClick();
		Intent coupon = shadowOf(sign).getNextStartedActivity();
		// The dialog's go-on button opens the coupon's prize grid directly, with the market id,
		// and finishes the dialog.
		assertEquals(GetPrizeDetailActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("MKT00000000000000002", coupon.getStringExtra("mktId"));
		assertTrue(sign.isFinishing());
	}
}
