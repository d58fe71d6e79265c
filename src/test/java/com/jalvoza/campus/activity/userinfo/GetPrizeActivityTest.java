/*
 * Runs the attendance-coupon claim end to end across three screens. A user with every day of last
 * month signed in opens the lottery screen and follows its claim button to the coupon list. From
 * there the test opens the only coupon's prize grid and claims the second prize. The user JSON
 * registered with the server is both the setup and where the test reads the server's resulting
 * state. Every step that depends on an asynchronous reply polls with SignedInUser.await, and the
 * session is cleared after the test.
 */
package com.jalvoza.campus.activity.userinfo;

import com.jalvoza.campus.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvoza.campus.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;

@RunWith(RobolectricTestRunner.class)
public class GetPrizeActivityTest {

	@After
	public void forgetTheSession() throws Exception {
		// Drops the LoginUtils instance so the next test binds a fresh one to its own application
		// context.
		StandIn.forgetLoginUtils();
	}

	@Test
	public void aFullMonthsCouponIsClaimedWithThePickedPrize() throws Exception {
		JSONObject user = SignedInUser.create();
		// Signing every day from the 1st to the last day of the previous month is what makes that
		// month's coupon claimable; in a 31-day month that is 31 entries.
		YearMonth lastMonth = YearMonth.now().minusMonths(1);
		SignedInUser.signed(user, lastMonth.atDay(1), lastMonth.atEndOfMonth());

		// The lottery screen shows the way to the prizes when one can be claimed.
		OnLinePrizeActivity lottery = Robolectric.buildActivity(OnLinePrizeActivity.class).setup().get();
		View claim = lottery.findViewById(R.id.btn_setting);
		// The claim button only becomes visible once the lottery screen has loaded, so clicking
		// earlier would start nothing.
		SignedInUser.await(() -> claim.getVisibility() == View.VISIBLE);
		claim.performClick();
		Intent intent = shadowOf(lottery).getNextStartedActivity();
		assertEquals(GetPrizeActivity.class.getName(), intent.getComponent().getClassName());

		// The controller is kept, not just the activity, so that pause().resume() later can make
		// the coupon screen reload its lists.
		ActivityController<GetPrizeActivity> controller = Robolectric.buildActivity(GetPrizeActivity.class, intent).setup();
		GetPrizeActivity coupons = controller.get();
		ListView prizes = (ListView) coupons.findViewById(R.id.prize_list);
		SignedInUser.await(() -> prizes.getAdapter() != null);
		// One fully signed month yields exactly one unclaimed coupon.
		assertEquals(1, prizes.getAdapter().getCount());
		prizes.getAdapter().getView(0, null, prizes).findViewById(R.id.get_prize_bt).performClick();
		Intent pick = shadowOf(coupons).getNextStartedActivity();
		assertEquals("MKT00000000000000002", pick.getStringExtra("mktId"));
		// The coupon id is "QQJ" followed by the month as YearMonth prints it: year, dash,
		// two-digit month.
		assertEquals("QQJ" + lastMonth, pick.getStringExtra("couponId"));

		GetPrizeDetailActivity detail = Robolectric.buildActivity(GetPrizeDetailActivity.class, pick).setup().get();
		GridView grid = (GridView) detail.findViewById(R.id.prize_gridview);
		SignedInUser.await(() -> grid.getAdapter() != null);
		// Claiming before any prize is selected only shows the pick-a-prize toast and leaves the
		// screen open.
		detail.findViewById(R.id.fast_get_prize_btn).performClick();
		assertEquals("请选择一个奖品", ShadowToast.getTextOfLatestToast());

		// Selects position 1, the grid's second prize, which the server names as the 500M package
		// checked below.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		detail.findViewById(R.id.fast_get_prize_btn).performClick();
		// The detail screen finishes only after the server has accepted the claim.
		SignedInUser.await(detail::isFinishing);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		JSONObject coupon = user.getJSONArray("coupons").getJSONObject(0);
		// The server records the claim on the user's first coupon, with isExch "0" and the picked
		// prize's name.
		assertEquals("0", coupon.getString("isExch"));
		assertEquals("500M流量包", coupon.getString("prizeName"));

		// Pausing and resuming makes the coupon screen reload, which moves the claimed coupon from
		// the prize list to the history list.
		controller.pause().resume();
		ListView claimed = (ListView) coupons.findViewById(R.id.history_list);
		SignedInUser.await(() -> claimed.getAdapter() != null && !claimed.getAdapter().isEmpty());
		TextView status = (TextView) claimed.getAdapter().getView(0, null, claimed).findViewById(R.id.prize_statue_tv);
		// The status text embeds the ISO date of the day the test runs, because the claim is dated
		// today.
		assertEquals("该奖品于" + LocalDate.now() + "领取", status.getText().toString());
		assertTrue(prizes.getAdapter().isEmpty());
	}
}
