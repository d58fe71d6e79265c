package com.cmcc.campus.plus.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.activity.bean.LauchImageBean;
import com.jalvoza.campus.activity.manager.LoadImgBeanManager;
import com.jalvoza.campus.utils.IPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AbstractWebLoadManagerTest {

	private final List<Object> results = new ArrayList<Object>();

	private void load(String reply) {
		// Any other byType gets "wrong request", so a request built with the wrong type gets a
		// different body than the one the test expects.
		StandIn.server().route("/andschoolportal/", request -> StandInServer.Reply.text(
				"loadingImg".equals(request.query.get("byType")) ? reply : "wrong request"));
		LoadImgBeanManager manager = new LoadImgBeanManager(RuntimeEnvironment.getApplication(), IPUtils.lauchImg);
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<LauchImageBean>() {
			public void OnStart() {
			}

			public void OnCancel() {
			}

			public void OnError(String error) {
				results.add(error);
			}

			public void OnPaserComplete(LauchImageBean result) {
				results.add(result);
			}
		});
		manager.startManager();
		// Waits for the first callback of either kind; OnStart and OnCancel add nothing, so they
		// don't end the wait.
		StandIn.await(() -> !results.isEmpty());
	}

	@Test
	public void getsTheParsedBeanFromTheServerSetting() {
		load("{\"status\":\"0\",\"data\":[{\"bgImg\":\"http://x/splash.png\"}]}");
		// bgImg comes from the first element of the data array.
		assertEquals("http://x/splash.png", ((LauchImageBean) results.get(0)).bgImg);
	}

	@Test
	public void aReplyTheParserCannotTakeReachesOnError() {
		load("<html>busy</html>");
		assertEquals(RuntimeEnvironment.getApplication().getString(com.jalvoza.campus.R.string.load_error_data),
				results.get(0));
	}
}
