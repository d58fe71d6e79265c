/*
 * Runs the PluginUtils update path end to end against the server from StandIn.server().
 * pluginUpdate asks through PluginUpdateActivity, and OK starts PluginWidgetService and a
 * download. The finished package is then checked against the bean's PROPERTY as an MD5. setUp
 * resets the PluginUtils and PluginDatabase singletons and the plugin paths, then fills a
 * PluginInfoBean from the server's info for plugin 1001. A matching package must be kept, load
 * without a question and need no update; a wrong MD5 must remove both file and record.
 */
package com.jalvoza.campus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.tytx.plugin.manager.ProxyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import standin.Plugins;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {
	private Activity activity;
	private PluginUtils utils;
	private PluginInfoBean bean;

	@Before
	public void setUp() throws Exception {
		// PluginUtils is built from this activity, so the activities and services it starts can be
		// read back from the activity's shadow.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The singletons outlive a test in this sandbox: start from this test's app and storage.
		PluginUtils.mInstance = null;
		// Both paths are rebuilt from this test's external storage directory, so that files land
		// in the current sandbox.
		PluginUtils.pluginPathParent = Environment.getExternalStorageDirectory() + "/cqmc/";
		PluginUtils.pluginPathChild = Environment.getExternalStorageDirectory() + "/cqmc/plugins/";
		// PluginDatabase keeps its instance in a private static field; reflection clears it so
		// that init binds a new one to this test's application.
		Field db = PluginDatabase.class.getDeclaredField("sInstance");
		db.setAccessible(true);
		db.set(null, null);
		PluginDatabase.init(RuntimeEnvironment.getApplication());
		utils = PluginUtils.getInstance(activity);
		bean = new PluginInfoBean();
		// Each key of the server's info JSON is copied into the public PluginInfoBean field of the
		// same name. A key with no such field makes getField throw and fails setup.
		JSONObject info = new Plugins(StandIn.server()).info("1001");
		for (Iterator<String> keys = info.keys(); keys.hasNext();) {
			String key = keys.next();
			PluginInfoBean.class.getField(key).set(bean, info.getString(key));
		}
	}

	/** Hands the plugin's info to pluginUpdate and answers "确定" on the question it opens. */
	private void updateAndConfirm() {
		utils.pluginUpdate(bean);
		// The intent pluginUpdate started is fed to a real PluginUpdateActivity, so the OK button
		// runs its actual handler.
		Intent ask = shadowOf(activity).getNextStartedActivity();
		assertEquals(PluginUpdateActivity.class.getName(), ask.getComponent().getClassName());
		Robolectric.buildActivity(PluginUpdateActivity.class, ask).setup().get().findViewById(R.id.button_ok).performClick();
		// Idling lets the broadcast from the OK button reach PluginUtils before the caller reads
		// what it started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void okDownloadsWithTheProgressWindowThenChecksAndLoadsAPlugin() {
		// Created before the download starts, so that its receiver hears every progress broadcast.
		ServiceController<PluginWidgetService> created = Robolectric.buildService(PluginWidgetService.class).create();
		updateAndConfirm();
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(PluginWidgetService.class.getName(), start.getComponent().getClassName());
		// The start intent is delivered to the service created earlier; startCommand(0, 1) passes
		// flags 0 and start id 1.
		PluginWidgetService service = created.withIntent(start).startCommand(0, 1).get();
		// The newest view added through the window manager is taken as the floating progress
		// window.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View window = windows.get(windows.size() - 1);
		// This package's MD5 starts with a 0.
		StandIn.await(() -> utils.getDownLoadInfos().isEmpty());
		// A package the loader can't find would end on "加载失败".
		assertEquals("校园地图下载成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals("100%", ((TextView) window.findViewById(R.id.progress)).getText().toString());
		// The file at the loader's path for lib_cqmc_1001 must hash to PROPERTY, and isNeedUpdate
		// must then be false for the same bean.
		assertEquals(bean.PROPERTY,
				utils.getFileMD5(new File(ProxyManager.getInstance().getToApkPath("lib_cqmc_1001"))));
		assertFalse(utils.isNeedUpdate("1001", bean));

		// Kept and valid now: opening it again loads it without asking.
		utils.pluginUpdate(bean);
		// A null here means the second pluginUpdate opened no question screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aPackageWhoseMd5DoesNotMatchIsDropped() {
		// Any value other than the package's real MD5 makes the check fail after download.
		bean.PROPERTY = "0123456789abcdef0123456789abcdef";
		updateAndConfirm();
		StandIn.await(() -> utils.getDownLoadInfos().isEmpty());

		assertEquals("校园地图下载失败", ShadowToast.getTextOfLatestToast());
		// Both the downloaded 1001.cqmc under pluginPathChild and the database record for 1001
		// must be gone after the failed check.
		assertFalse(new File(PluginUtils.pluginPathChild + "1001.cqmc").exists());
		assertFalse(PluginDatabase.getInstance(activity).isPluginExist("1001"));
	}
}
