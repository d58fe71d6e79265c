/*
 * Checks how PluginUpdateActivity answers an update question. It must show the size from the
 * PluginInfoBean extra. A button press must finish the screen and broadcast ACTION_CHOOSE, limited
 * to this app's package, carrying the same bean and a choose code. The answer helper builds a
 * fresh activity on each call, so one test can compare a plain cancel with a forced one.
 */
package com.jalvoza.campus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.jalvoza.campus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdateActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the ACTION_CHOOSE intent sent after clicking button on a screen built for a bean
	 * whose FORCEUPDATE is forced. The last broadcast is taken because broadcasts from earlier
	 * calls stay in the list.
	 */
	private Intent answer(int button, String forced) {
		PluginInfoBean bean = new PluginInfoBean();
		bean.PLUGINID = "1001";
		bean.NAME = "校园地图";
		bean.PLUGSIZE = "1.2M";
		bean.UPDATECONTENT = "新增教学楼导航";
		bean.FORCEUPDATE = forced;
		PluginUpdateActivity activity = Robolectric.buildActivity(PluginUpdateActivity.class,
				new Intent(app, PluginUpdateActivity.class).putExtra("plugin", bean)).setup().get();
		assertEquals("大小：1.2M", ((TextView) activity.findViewById(R.id.size)).getText().toString());
		activity.findViewById(button).performClick();
		assertTrue(activity.isFinishing());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent choice = sent.get(sent.size() - 1);
		assertEquals(PluginUtils.ACTION_CHOOSE, choice.getAction());
		assertEquals(app.getPackageName(), choice.getPackage());
		assertEquals("1001", ((PluginInfoBean) choice.getSerializableExtra("plugin")).PLUGINID);
		return choice;
	}

	@Test
	public void aCancelledUpdateIsBroadcastToo() {
		// Cancel on a non-forced update ("0") must give choose 2; the getIntExtra default of 0
		// would mean the extra was missing.
		assertEquals(2, answer(R.id.button_cancel, "0").getIntExtra("choose", 0));
		// Cancelling a forced update is told apart.
		assertEquals(3, answer(R.id.button_cancel, "1").getIntExtra("choose", 0));
	}
}
