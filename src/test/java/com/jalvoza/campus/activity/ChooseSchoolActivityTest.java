/*
 * Covers choosing a home school in ChooseSchoolActivity, by search result and by hot-school chip,
 * and checks that the choice is stored in LoginUtils settings under home_school_name and
 * home_school_id. The first test starts from the home page. Its ad carousel count shows which
 * school the page's requests name: four pages before a choice, and five after pause and resume
 * make the page reload.
 */
package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.utils.LoginUtils;
import com.jalvoza.campus.views.MyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChooseSchoolActivityTest {

	/**
	 * LoginUtils is forgotten before each test as well, so an instance bound to another test's
	 * application is never picked up here.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.server();
		StandIn.forgetLoginUtils();
	}

	/** Leaves no LoginUtils on this test's application to the next test. */
	@After
	public void tearDown() throws Exception {
		StandIn.forgetLoginUtils();
	}

	@Test
	public void aSearchedSchoolBecomesTheHomeSchoolWhoseSiteTheHomePageShows() {
		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
		ViewPager ads = home.get().findViewById(R.id.advview).findViewById(R.id.pager);
		// Nobody is logged in: the ads of all sites, with a copy at each end of the carousel.
		StandIn.await(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 4);
		home.get().findViewById(R.id.gps_logo).performClick();
		Intent choose = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(ChooseSchoolActivity.class.getName(), choose.getComponent().getClassName());
		ChooseSchoolActivity activity = Robolectric.buildActivity(ChooseSchoolActivity.class, choose).setup().get();
		MyViewPager pager = activity.findViewById(R.id.viewpager);
		// Counts are read only after main_ly is visible, so they reflect a finished load.
		StandIn.await(() -> activity.findViewById(R.id.main_ly).getVisibility() == View.VISIBLE);
		// all is the unfiltered school count, the baseline that the search has to shrink.
		int all = pager.getAdapter().getCount();
		// A tab per school, titled by its name, and a hot-school chip for each school of the
		// unfiltered load.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0);
		assertEquals("西南大学", ((TextView) tabs.getChildAt(1)).getText().toString());
		ViewGroup chips = activity.findViewById(R.id.flowLayout);
		assertEquals(all, chips.getChildCount());
		assertEquals("西南大学", ((TextView) chips.getChildAt(1)).getText().toString());

		Accounts.type(activity, R.id.search_txt, "重庆");
		activity.findViewById(R.id.search_btn).performClick();
		// The search counts as applied once the pager holds fewer schools than the unfiltered
		// load.
		StandIn.await(() -> pager.getAdapter().getCount() < all);

		ListView schools = pager.getChildAt(0).findViewById(R.id.listview);
		assertEquals("重庆大学", ((com.jalvoza.campus.activity.bean.SchoolBean) schools.getAdapter().getItem(0)).getName());
		// Clicking the first row has to finish the activity at once and store both the name and
		// the id of the chosen school.
		schools.performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		LoginUtils store = LoginUtils.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("重庆大学", store.getSettingStr("home_school_name", ""));
		assertEquals("50001", store.getSettingStr("home_school_id", ""));

		// Back on the home page: its requests name the chosen school, which has an ad of its own.
		home.pause().resume();
		StandIn.await(() -> ads.getAdapter().getCount() == 5);
	}

	@Test
	public void aHotSchoolChipBecomesTheHomeSchool() {
		ChooseSchoolActivity activity = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		ViewGroup chips = activity.findViewById(R.id.flowLayout);
		// Chips appear only after the load, so the click waits for at least one; index 1 is the
		// second hot school.
		StandIn.await(() -> chips.getChildCount() > 0);
		chips.getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
		LoginUtils store = LoginUtils.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("西南大学", store.getSettingStr("home_school_name", ""));
		assertEquals("50002", store.getSettingStr("home_school_id", ""));
	}
}
