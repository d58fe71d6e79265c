package com.jalvoza.campus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.jalvoza.campus.StandIn;
import com.tytx.plugin.manager.ProxyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The singletons outlive a test in this sandbox: start from this test's app and storage.
		PluginUtils.mInstance = null;
		PluginUtils.pluginPathParent = Environment.getExternalStorageDirectory() + "/cqmc/";
		PluginUtils.pluginPathChild = Environment.getExternalStorageDirectory() + "/cqmc/plugins/";
		Field db = PluginDatabase.class.getDeclaredField("sInstance");
		db.setAccessible(true);
		db.set(null, null);
		PluginDatabase.init(RuntimeEnvironment.getApplication());
		utils = PluginUtils.getInstance(activity);
		bean = new PluginInfoBean();
		JSONObject info = new Plugins(StandIn.server()).info("1001");
		for (Iterator<String> keys = info.keys(); keys.hasNext();) {
			String key = keys.next();
			PluginInfoBean.class.getField(key).set(bean, info.getString(key));
		}
	}

	@Test
	public void asksThenDownloadsChecksAndLoadsAPlugin() {
		utils.pluginUpdate(bean);
		Intent ask = shadowOf(activity).getNextStartedActivity();
		assertEquals(PluginUpdateActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("1001", ((PluginInfoBean) ask.getSerializableExtra("plugin")).PLUGINID);

		// The choice "update" downloads it; this package's MD5 starts with a 0.
		utils.downLoadThing(activity, false, bean);
		StandIn.await(() -> utils.getDownLoadInfos().isEmpty());
		// A package the loader can't find would end on "加载失败".
		assertEquals("校园地图下载成功", ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("1", sent.get(sent.size() - 1).getStringExtra("statue"));
		assertEquals(bean.PROPERTY,
				utils.getFileMD5(new File(ProxyManager.getInstance().getToApkPath("lib_cqmc_1001"))));
		assertFalse(utils.isNeedUpdate("1001", bean));

		// Kept and valid now: opening it again loads it without asking.
		utils.pluginUpdate(bean);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("校园地图下载成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPackageWhoseMd5DoesNotMatchIsDropped() {
		bean.PROPERTY = "0123456789abcdef0123456789abcdef";
		utils.downLoadThing(activity, false, bean);
		StandIn.await(() -> utils.getDownLoadInfos().isEmpty());

		assertEquals("校园地图下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(PluginUtils.pluginPathChild + "1001.cqmc").exists());
		assertFalse(PluginDatabase.getInstance(activity).isPluginExist("1001"));
	}
}
