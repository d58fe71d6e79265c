package com.jalvoza.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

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

@RunWith(RobolectricTestRunner.class)
public class ChooseSchoolActivityTest {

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
	public void aSearchedSchoolBecomesTheHomeSchool() {
		ChooseSchoolActivity activity = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		MyViewPager pager = activity.findViewById(R.id.viewpager);
		StandIn.await(() -> activity.findViewById(R.id.main_ly).getVisibility() == View.VISIBLE);
		int all = pager.getAdapter().getCount();

		Accounts.type(activity, R.id.search_txt, "重庆");
		activity.findViewById(R.id.search_btn).performClick();
		StandIn.await(() -> pager.getAdapter().getCount() < all);

		ListView schools = pager.getChildAt(0).findViewById(R.id.listview);
		assertEquals("重庆大学", ((com.jalvoza.campus.activity.bean.SchoolBean) schools.getAdapter().getItem(0)).getName());
		schools.performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		LoginUtils store = LoginUtils.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("重庆大学", store.getSettingStr("home_school_name", ""));
		assertEquals("50001", store.getSettingStr("home_school_id", ""));
	}
}
