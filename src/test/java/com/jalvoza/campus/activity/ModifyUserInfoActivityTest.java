/*
 * Drives the profile screen for user 10002, which setUp logs in through Session and opens before
 * each test. Each test follows one edit through its child screen: the nickname editor, the sex
 * dialog, or the major or school chooser. The child's result goes back to the profile with
 * receiveResult, and then the label, the server's user record and the stored settings are checked.
 */
package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoActivityTest {
	/**
	 * Built in setUp only after the login has finished, so the screen loads the logged-in user.
	 */
	private ModifyUserInfoActivity profile;

	@Before
	public void setUp() throws Exception {
		StandIn.server();
		Session.login("13800000002", "hello1234");
		profile = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
	}

	/** Leaves no LoginUtils on this test's application to the next test. */
	@After
	public void tearDown() throws Exception {
		StandIn.forgetLoginUtils();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The click starts the editor for a result. The editor is built from that very intent so that
	 * it gets the same extras the profile put in.
	 */
	private ModifyEditActivity openNicknameEditor() {
		profile.findViewById(R.id.ll_uname).performClick();
		return Robolectric.buildActivity(ModifyEditActivity.class,
				shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void theNicknameIsChangedThroughTheEditor() {
		ModifyEditActivity editor = openNicknameEditor();
		Accounts.type(editor, R.id.et, "小李");
		editor.findViewById(R.id.right_name).performClick();
		// The editor finishes only after the server takes the name, so await passing means the
		// save went through.
		StandIn.await(editor::isFinishing);

		// Robolectric does not deliver the editor's result by itself. receiveResult hands the
		// editor's code and intent to the profile as the answer to the intent it started.
		shadowOf(profile).receiveResult(shadowOf(profile).peekNextStartedActivity(), shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		assertEquals("小李", text(profile, R.id.nickname));
		assertEquals("小李", Session.user("10002").optString("nickname"));
		// The new name must appear in three places: the label, the server record and the
		// LoginUtils "username" setting.
		assertEquals("小李", LoginUtils.getInstance(profile).getSettingStr("username", ""));
	}

	@Test
	public void aRefusedNicknameShowsTheServersMessage() {
		ModifyEditActivity editor = openNicknameEditor();
		// A nickname of only spaces is refused by the server. Its message is toasted and the
		// editor must stay open.
		Accounts.type(editor, R.id.et, "  ");
		editor.findViewById(R.id.right_name).performClick();
		StandIn.await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(editor.isFinishing());
	}

	@Test
	public void theSexIsSavedWhenTheServerTakesIt() {
		profile.findViewById(R.id.ll_sex).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the sex dialog must be stored as "1", both in PreferenceUtils userSex and as
		// the server's gender, and shown as "男".
		shadowOf(dialog).clickOnItem(0);
		StandIn.await(() -> "1".equals(PreferenceUtils.getInstance().getSettingStr("userSex", "")));
		assertEquals("男", text(profile, R.id.sex));
		assertEquals("1", Session.user("10002").optString("gender"));
	}

	@Test
	public void theMajorIsChangedOnTheServerInModifyMode() {
		profile.findViewById(R.id.ll_xi).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
		// The major row asks the chooser with type 2, for which the server data lists exactly two
		// entries.
		assertEquals(2, asked.intent.getIntExtra("type", -1));
		UserChooseSchoolActivity chooser = Robolectric.buildActivity(UserChooseSchoolActivity.class, asked.intent)
				.setup().get();
		ListView list = chooser.findViewById(R.id.listview);
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		StandIn.await(chooser::isFinishing);

		shadowOf(profile).receiveResult(asked.intent, shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
		assertEquals("软件工程", text(profile, R.id.tv_xi));
		// The first entry's id must reach both the server record and the LoginUtils "serisid"
		// setting.
		assertEquals("m50002-1-1", Session.user("10002").optString("seriesId"));
		assertEquals("m50002-1-1", LoginUtils.getInstance(profile).getSettingStr("serisid", ""));
	}

	@Test
	public void aSearchedSchoolIsSavedAndItsShortNameFetched() {
		// Clearing the short name first means the await below can pass only once the short name
		// has been fetched again.
		PreferenceUtils.getInstance().SetSettingString("shcool_shortname", "");
		UserChooseSchoolActivity chooser = Robolectric.buildActivity(UserChooseSchoolActivity.class,
				new android.content.Intent(RuntimeEnvironment.getApplication(), UserChooseSchoolActivity.class)
						.putExtra("type", 0)).setup().get();
		ListView list = chooser.findViewById(R.id.listview);
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Typing "西南" filters the full list down to two schools. Picking the first saves "西南大学",
		// then fetches its short name, and by then the chooser is finishing.
		Accounts.type(chooser, R.id.search, "西南");
		StandIn.await(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		StandIn.await(() -> "西大".equals(LoginUtils.getInstance(chooser).getSettingStr("shcool_shortname", "")));
		assertTrue(chooser.isFinishing());
		assertEquals("西南大学", LoginUtils.getInstance(chooser).getSettingStr("school_name", ""));
	}
}
