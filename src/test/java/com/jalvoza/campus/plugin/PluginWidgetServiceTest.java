/*
 * Checks PluginWidgetService's floating window while one download is registered in a fresh
 * PluginUtils. Clicking the window added to the window manager must start PluginDetailActivity,
 * and a second start command must not add another window.
 */
package com.jalvoza.campus.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PluginWidgetServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private PluginUtils utils;

	@Before
	public void setUp() {
		// A fresh singleton with one pending 校园地图 download gives the service something to show.
		PluginUtils.mInstance = null;
		utils = PluginUtils.getInstance(app);
		PluginInfo info = new PluginInfo();
		info.appId = "1001";
		info.name = "校园地图";
		info.statue = "0";
		utils.addDownloadInfo(info);
	}

	@Test
	public void theFloatingWindowOpensTheDownloadList() {
		// Only one start has run, so the first view in the window manager is the floating window.
		PluginWidgetService service = Robolectric.buildService(PluginWidgetService.class).create().startCommand(0, 1).get();
		View window = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE)))
				.getViews().get(0);
		window.performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(PluginDetailActivity.class.getName(), details.getComponent().getClassName());
	}

	@Test
	public void aSecondStartKeepsTheOneFloatingWindow() {
		// Start ids 1 and 2 go to the same service instance, and exactly one view must stay
		// registered afterwards.
		PluginWidgetService service = Robolectric.buildService(PluginWidgetService.class).create().startCommand(0, 1)
				.startCommand(0, 2).get();
		assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE)))
				.getViews().size());
	}
}
