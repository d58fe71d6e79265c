/*
 * Drives PluginDetailActivity with download-progress broadcasts. A fresh PluginUtils singleton
 * gets one download, and the activity is started. ACTION_DOWNLOADING broadcasts carry a name, a
 * percent and a statue flag, and they reach the activity when the main looper is idled. The first
 * list row must show the percent. Once the download is removed from PluginUtils, the next
 * broadcast must leave the activity finishing.
 */
package com.jalvoza.campus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvoza.campus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginDetailActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends one broadcast for the 校园地图 download and idles the main looper, so the registered
	 * receiver has handled it before the caller asserts.
	 */
	private void progress(int progress, String statue) {
		app.sendBroadcast(new Intent(PluginUtils.ACTION_DOWNLOADING).putExtra("name", "校园地图")
				.putExtra("progress", progress).putExtra("statue", statue));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheDownloadsProgressUntilNoneIsLeft() {
		// Clearing the singleton makes the download list start empty rather than carry entries
		// from an earlier test.
		PluginUtils.mInstance = null;
		PluginUtils utils = PluginUtils.getInstance(app);
		PluginInfo info = new PluginInfo();
		info.appId = "1001";
		info.name = "校园地图";
		info.statue = "0";
		utils.addDownloadInfo(info);
		PluginDetailActivity activity = Robolectric.buildActivity(PluginDetailActivity.class,
				new Intent(app, PluginDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();

		progress(57, "0");
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The row view is taken straight from the adapter, so the check does not depend on the
		// ListView having been laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("57%", ((TextView) row.findViewById(R.id.progress)).getText().toString());

		// A finished download leaves the list before its last broadcast.
		utils.removeDownloadInfo("校园地图");
		progress(100, "1");
		assertTrue(activity.isFinishing());
	}
}
