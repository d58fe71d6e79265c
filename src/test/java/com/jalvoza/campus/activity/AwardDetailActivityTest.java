/*
 * Checks that the growth page totals award values by month. The signed-in user's awards fall in
 * this month, the month before and the one before that. Picking the previous month in the dialog
 * shifts both totals back by one month.
 */
package com.jalvoza.campus.activity;

import com.jalvoza.campus.StandIn;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.activity.userinfo.SignedInUser;
import com.jalvoza.campus.views.DatePicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class AwardDetailActivityTest {

	@After
	public void forgetTheSession() throws Exception {
		StandIn.forgetLoginUtils();
	}

	private static String text(AwardDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * createTime is LocalDate's ISO form followed by a fixed 08:00:00.
	 */
	private static JSONObject award(LocalDate day, int value) throws Exception {
		return new JSONObject().put("ruleName", "每日签到").put("awardValue", value).put("createTime", day + " 08:00:00");
	}

	@Test
	public void showsTheGrowthPointsOfTheChosenMonth() throws Exception {
		LocalDate today = LocalDate.now();
		LocalDate before = today.minusMonths(1).withDayOfMonth(1);
		LocalDate earlier = today.minusMonths(2).withDayOfMonth(1);
		JSONObject user = SignedInUser.create();
		user.put("awards", new JSONArray().put(award(earlier, 7)).put(award(before, 5)).put(award(today, 5))
				.put(award(today, 10)));
		AwardDetailActivity activity = Robolectric.buildActivity(AwardDetailActivity.class).setup().get();
		// This month's two awards give 5 + 10 = 15, and the month before holds one award of 5. The
		// list shows this month's two rows.
		SignedInUser.await(() -> text(activity, R.id.tv_curnum).equals("共获取15成长值")
				&& text(activity, R.id.tv_prenum).equals("共获取5成长值"));
		assertEquals(2, activity.listView1.getAdapter().getCount());

		// The month picker: the month before, confirmed.
		activity.findViewById(R.id.right_name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		DatePicker picker = find(dialog);
		NumberPicker year = (NumberPicker) picker.findViewById(R.id.np_year);
		NumberPicker month = (NumberPicker) picker.findViewById(R.id.np_month);
		year.setValue(before.getYear());
		// NumberPicker.setValue does not notify its listener, so the change is passed to the
		// picker by hand, with the value shown before as the old value.
		picker.onValueChange(year, today.getYear(), before.getYear());
		month.setValue(before.getMonthValue());
		picker.onValueChange(month, today.getMonthValue(), before.getMonthValue());
		dialog.findViewById(R.id.tv_ok).performClick();

		// The month is not zero-padded, because getMonthValue returns an int.
		assertEquals(before.getYear() + "年" + before.getMonthValue() + "月", text(activity, R.id.right_name));
		// With the month before chosen, its one award gives 5, and the month ahead of it gives the
		// 7 from the earliest award.
		SignedInUser.await(() -> text(activity, R.id.tv_curnum).equals("共获取5成长值")
				&& text(activity, R.id.tv_prenum).equals("共获取7成长值"));
	}

	/**
	 * Climbs from the OK button through its parents, so the button must sit inside a DatePicker.
	 */
	private static DatePicker find(Dialog dialog) {
		android.view.View view = dialog.findViewById(R.id.tv_ok);
		while (!(view instanceof DatePicker)) {
			view = (android.view.View) view.getParent();
		}
		return (DatePicker) view;
	}
}
