/*
 * Checks the online lottery flow. A draw spends one chance and leads to a have-chance or no-chance
 * result screen. A draw the server refuses leaves no record, and the history screen lists only
 * wins. Each test seeds a fresh user JSON on the server through SignedInUser, opens the screens
 * with Robolectric, and reads the same object afterwards to see what the server changed. The
 * helpers poll because the screens fill in after asynchronous replies.
 */
package com.jalvoza.campus.activity.userinfo;

import com.jalvoza.campus.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.bean.MyJoinBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class OnLinePrizeActivityTest {

	@After
	public void forgetTheSession() throws Exception {
		StandIn.forgetLoginUtils();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Drains the started-activity queue until an intent for the given screen class appears;
	 * intents for other screens are consumed and dropped. The one-slot array lets the lambda keep
	 * a match across polls, since a captured local must be effectively final.
	 */
	static Intent awaitStarted(Activity activity, Class<?> screen) {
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

	/**
	 * Counts joins whose isHit is exactly "1"; any other value counts as a miss, and a user
	 * without an ltyJoins array makes getJSONArray throw.
	 */
	private static int hits(JSONObject user) throws Exception {
		JSONArray joins = user.getJSONArray("ltyJoins");
		int hits = 0;
		for (int i = 0; i < joins.length(); i++) {
			hits += "1".equals(joins.getJSONObject(i).getString("isHit")) ? 1 : 0;
		}
		return hits;
	}

	@Test
	public void eachDrawUsesAChanceAndRecordsItsPrize() throws Exception {
		// Two chances make the first draw lead to the have-chance screen and the second to the
		// no-chance screen.
		JSONObject user = SignedInUser.create().put("ltyLeftCnt", 2);
		OnLinePrizeActivity activity = Robolectric.buildActivity(OnLinePrizeActivity.class).setup().get();
		// Waits for both the chance text and the prize grid, since they are filled in separately.
		SignedInUser.await(() -> text(activity, R.id.prize_chance_text).startsWith("您还有 2 次")
				&& ((GridView) activity.findViewById(R.id.prize_gridview)).getAdapter() != null);
		assertEquals(3, ((GridView) activity.findViewById(R.id.prize_gridview)).getAdapter().getCount());

		activity.findViewById(R.id.prize_btn).performClick();
		Intent first = awaitStarted(activity, PrizeHaveChanceActivity.class);
		// The draw result travels as a serialized MyJoinBean under "MYJOINBEAN". Its counts must
		// match the server after the draw: 2 chances minus one leaves 1, and the hit count equals
		// the joins marked as hits.
		MyJoinBean bean = (MyJoinBean) first.getSerializableExtra("MYJOINBEAN");
		assertEquals(1, bean.getLtyLeftCnt());
		assertEquals(1, user.getInt("ltyLeftCnt"));
		assertEquals(hits(user), bean.getLtyHitCnt());

		// Built from the started intent so the screen shows the same bean the draw produced.
		PrizeHaveChanceActivity again = Robolectric.buildActivity(PrizeHaveChanceActivity.class, first).setup().get();
		assertTrue(text(again, R.id.go_on_tv).contains("剩余 1 次"));
		again.findViewById(R.id.go_on_btn).performClick();
		Intent last = awaitStarted(again, PrizeNoChanceActivity.class);
		// Continuing from the have-chance screen starts the next result screen and finishes
		// itself.
		assertTrue(again.isFinishing());
		assertEquals(0, user.getInt("ltyLeftCnt"));
		assertEquals(2, user.getJSONArray("ltyJoins").length());
		assertEquals(hits(user), user.optInt("ltyHitCnt"));

		PrizeNoChanceActivity result = Robolectric.buildActivity(PrizeNoChanceActivity.class, last).setup().get();
		MyJoinBean lastBean = (MyJoinBean) last.getSerializableExtra("MYJOINBEAN");
		// The expected text follows the random draw: an ltyHitFlag below 2 is shown as a win, so
		// either outcome passes as long as the text matches the flag.
		assertEquals(lastBean.getLtyHitFlag() < 2 ? "手气真棒，您中奖啦！" : "SORRY,本次没有抽中", text(result, R.id.state_tv));
	}

	@Test
	public void withNoChancesLeftTheDrawIsRefused() throws Exception {
		// One chance and three earlier hits, so the chance text can be matched exactly.
		JSONObject user = SignedInUser.create().put("ltyLeftCnt", 1).put("ltyHitCnt", 3);
		OnLinePrizeActivity activity = Robolectric.buildActivity(OnLinePrizeActivity.class).setup().get();
		SignedInUser.await(() -> text(activity, R.id.prize_chance_text).equals("您还有 1 次抽奖机会，共中奖 3 次"));

		// The chance went elsewhere meanwhile: the server refuses the draw.
		user.put("ltyLeftCnt", 0);
		// The screen still shows one chance, so the click goes to the server, which refuses
		// because ltyLeftCnt is now 0.
		activity.findViewById(R.id.prize_btn).performClick();
		SignedInUser.await(() -> "抽奖机会已用完".equals(ShadowToast.getTextOfLatestToast()));
		// A refused draw adds no join, so ltyJoins is never created.
		assertFalse(user.has("ltyJoins"));

		// A freshly opened screen reads the zero count. The start is then asserted without
		// waiting, so with no chance the click opens PrizeHomeNoChanceActivity directly.
		OnLinePrizeActivity reopened = Robolectric.buildActivity(OnLinePrizeActivity.class).setup().get();
		SignedInUser.await(() -> text(reopened, R.id.prize_chance_text).equals("您还有 0 次抽奖机会，共中奖 3 次"));
		reopened.findViewById(R.id.prize_btn).performClick();
		assertEquals(PrizeHomeNoChanceActivity.class.getName(),
				shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHistoryListsTheLastMonthsWins() throws Exception {
		JSONObject user = SignedInUser.create();
		String today = LocalDate.now().toString();
		// One win and one miss today; only the win should appear in the history.
		user.put("ltyJoins", new JSONArray()
				.put(new JSONObject().put("ltyDt", today + " 09:00:00").put("isHit", "1").put("prizeId", "LTY02")
						.put("prizeName", "100M流量包"))
				.put(new JSONObject().put("ltyDt", today + " 09:05:00").put("isHit", "0")));
		OnLinePrizeActivity prize = Robolectric.buildActivity(OnLinePrizeActivity.class).setup().get();
		prize.findViewById(R.id.user_prize_histroy_text).performClick();
		Intent intent = shadowOf(prize).getNextStartedActivity();
		assertEquals(PrizeHistoryActivity.class.getName(), intent.getComponent().getClassName());

		PrizeHistoryActivity history = Robolectric.buildActivity(PrizeHistoryActivity.class, intent).setup().get();
		ListView list = (ListView) history.findViewById(R.id.histoty_list);
		SignedInUser.await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		// The row keeps only the date part of ltyDt, followed by a fixed label; the time of day is
		// dropped.
		assertEquals(today + " 抽中 ", ((TextView) row.findViewById(R.id.help_item)).getText().toString());
		assertEquals("100M流量包", ((TextView) row.findViewById(R.id.title_item)).getText().toString());

		// Switches to a new user with no joins; a history screen opened without an intent then
		// shows the no-wins-in-a-month message.
		SignedInUser.create();
		PrizeHistoryActivity empty = Robolectric.buildActivity(PrizeHistoryActivity.class).setup().get();
		SignedInUser.await(() -> text(empty, R.id.no_data).equals("您近1个月暂无中奖纪录"));
	}
}
