package com.jalvoza.campus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvoza.campus.R;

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
		PluginUtils.mInstance = null;
		utils = PluginUtils.getInstance(app);
		PluginInfo info = new PluginInfo();
		info.appId = "1001";
		info.name = "校园地图";
		info.statue = "0";
		utils.addDownloadInfo(info);
	}

	private void progress(int progress, String statue) {
		app.sendBroadcast(new Intent(PluginUtils.ACTION_DOWNLOADING).putExtra("name", "校园地图")
				.putExtra("progress", progress).putExtra("statue", statue));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFloatingWindowShowsProgressAndOpensTheDetails() {
		utils.startWidgtService();
		Intent start = shadowOf(app).getNextStartedService();
		PluginWidgetService service = Robolectric.buildService(PluginWidgetService.class, start).create()
				.startCommand(0, 1).get();
		View window = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE)))
				.getViews().get(0);
		assertEquals(View.GONE, window.getVisibility());

		progress(42, "0");
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals("42%", ((TextView) window.findViewById(R.id.progress)).getText().toString());

		window.performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(PluginDetailActivity.class.getName(), details.getComponent().getClassName());
		Robolectric.buildActivity(PluginDetailActivity.class, details).setup();
		assertFalse(utils.isServiceStart);
		assertEquals(PluginWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
