package com.arcsoft.esd;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera SDK's native cloud client (libESD), which can't be had here: each call
 * is answered from the stand-in cloud's state (StandInCloud).
 */
public class LeCam {
	private static String productKey;
	private static int logLevel;
	private static int curlTimeout;

	public static int Init(String iniPath, String certPath, String key, String secret, boolean b1, boolean b2, String s) {
		StandInCloud cloud = StandInCloud.get();
		if (!cloud.productKey.equals(key) || !cloud.productSecret.equals(secret)) {
			return cloud.fail(StandInCloud.INVALID_PARAMS, "unknown product");
		}
		productKey = key;
		return StandInCloud.OK;
	}

	public static void SetLogLevel(int level) {
		logLevel = level;
	}

	public static void SetCurlTimeout(int seconds) {
		curlTimeout = seconds;
	}

	public static String GetLastErrorString() {
		return StandInCloud.get().lastError();
	}

	public static Ret_Login Login(String account, String password) {
		Ret_Login ret = new Ret_Login();
		if (productKey == null) {
			ret.ret = StandInCloud.get().fail(0x1004, "not initialized");
			return ret;
		}
		ret.sToken = StandInCloud.get().signIn(account, password);
		ret.ret = ret.sToken == null ? StandInCloud.PASSWORD_ERROR : StandInCloud.OK;
		ret.sAccount = account;
		return ret;
	}

	public static int Logout(String token) {
		StandInCloud.get().signOut(token);
		return StandInCloud.OK;
	}

	public static Ret_GetDeviceList GetDeviceList(String token, String s1, String account, String s2, int[] types, int[] exclude) {
		Ret_GetDeviceList ret = new Ret_GetDeviceList();
		StandInCloud cloud = StandInCloud.get();
		if (account == null || !account.equals(cloud.accountOf(token))) {
			ret.ret = cloud.fail(StandInCloud.INVALID_TOKEN, "invalid token");
			return ret;
		}
		ret.deviceList = devices(cloud.camerasOf(account));
		return ret;
	}

	static DeviceInfo[] devices(List<JSONObject> cameras) {
		DeviceInfo[] list = new DeviceInfo[cameras.size()];
		for (int i = 0; i < list.length; i++) {
			JSONObject camera = cameras.get(i);
			DeviceInfo info = new DeviceInfo();
			info.sSrcId = camera.optString("srcId");
			info.sDeviceName = camera.optString("name");
			info.sProductKey = camera.optString("productKey");
			info.bOnline = camera.optBoolean("online");
			info.bSupportPtz = camera.optBoolean("ptz");
			info.sTimeZone = camera.optString("timeZone");
			info.iServiceID = camera.optInt("serviceId");
			info.iServiceDays = camera.optInt("serviceDays");
			info.sFirmwareVersion = camera.optString("firmware");
			list[i] = info;
		}
		return list;
	}

	public static int DeviceUnregistration(String token, String s, String account, String srcId, int flag) {
		StandInCloud cloud = StandInCloud.get();
		if (account == null || !account.equals(cloud.accountOf(token))) {
			return cloud.fail(StandInCloud.INVALID_TOKEN, "invalid token");
		}
		if (!cloud.unregister(account, srcId)) {
			return cloud.fail(StandInCloud.INVALID_PARAMS, "no such camera: " + srcId);
		}
		return StandInCloud.OK;
	}

	public static int UpdatePassword(String token, String account, String oldPassword, String newPassword, String selfSrcId) {
		StandInCloud cloud = StandInCloud.get();
		if (account == null || !account.equals(cloud.accountOf(token))) {
			return cloud.fail(StandInCloud.INVALID_TOKEN, "invalid token");
		}
		if (!cloud.checkPassword(account, oldPassword)) {
			return cloud.fail(StandInCloud.PASSWORD_ERROR, "wrong password");
		}
		if (newPassword == null || newPassword.length() == 0) {
			return cloud.fail(StandInCloud.INVALID_PARAMS, "empty password");
		}
		cloud.setPassword(account, newPassword);
		return StandInCloud.OK;
	}

	public static int ForgetPassword(String account, String locale, String key) {
		StandInCloud cloud = StandInCloud.get();
		if (!cloud.hasAccount(account)) {
			return cloud.fail(StandInCloud.INVALID_PARAMS, "no such account");
		}
		cloud.requestReset(account);
		return StandInCloud.OK;
	}

	public static Ret_GetServicePurList GetServicePurchaseList(String token, String did, String account) {
		Ret_GetServicePurList ret = new Ret_GetServicePurList();
		StandInCloud cloud = StandInCloud.get();
		if (account == null || !account.equals(cloud.accountOf(token))) {
			ret.ret = cloud.fail(StandInCloud.INVALID_TOKEN, "invalid token");
			return ret;
		}
		JSONObject camera = cloud.camera(did);
		if (camera == null) {
			ret.ret = cloud.fail(StandInCloud.INVALID_PARAMS, "no such camera");
			return ret;
		}
		List<ServicePurInfo> list = new ArrayList<ServicePurInfo>();
		for (JSONObject plan : cloud.plans()) {
			ServicePurInfo info = new ServicePurInfo();
			info.sProductKey = plan.optString("productKey");
			info.iStatus = plan.optInt("status");
			info.iServiceID = plan.optInt("serviceId");
			info.sServiceName = plan.optString("name");
			info.iDVRDays = plan.optInt("dvrDays");
			info.sProductId = plan.optString("productId");
			info.renewProductId = plan.optString("renewProductId");
			info.dPrice = plan.optDouble("price");
			info.dOriginalPrice = plan.optDouble("originalPrice");
			list.add(info);
		}
		ret.servicePurList = list.toArray(new ServicePurInfo[0]);
		return ret;
	}

	/** The service a camera has: the plan of that service id; null for an invalid token. */
	public static ServiceInfo[] GetServiceList(String token, int serviceId) {
		StandInCloud cloud = StandInCloud.get();
		if (cloud.accountOf(token) == null) {
			cloud.fail(StandInCloud.INVALID_TOKEN, "invalid token");
			return null;
		}
		List<ServiceInfo> list = new ArrayList<ServiceInfo>();
		for (JSONObject plan : cloud.plans()) {
			if (plan.optInt("serviceId") == serviceId) {
				ServiceInfo info = new ServiceInfo();
				info.iServiceID = serviceId;
				info.sServiceName = plan.optString("name");
				info.iDVRDays = plan.optInt("dvrDays");
				list.add(info);
			}
		}
		return list.toArray(new ServiceInfo[0]);
	}

	public static Ret_GetDeviceList GetPublicShareDevices(String key) {
		List<JSONObject> shared = new ArrayList<JSONObject>();
		for (JSONObject camera : StandInCloud.get().allCameras()) {
			if (camera.optBoolean("public") && camera.optString("productKey").equals(key)) {
				shared.add(camera);
			}
		}
		Ret_GetDeviceList ret = new Ret_GetDeviceList();
		ret.deviceList = devices(shared);
		return ret;
	}

	public static int DevicePublicShare(String srcId) {
		StandInCloud cloud = StandInCloud.get();
		if (cloud.camera(srcId) == null) {
			return cloud.fail(StandInCloud.INVALID_PARAMS, "no such camera");
		}
		cloud.put(srcId, "public", true);
		return StandInCloud.OK;
	}

	/**
	 * The camera's events (sections == false) or recorded sections from start (inclusive) to end,
	 * oldest first, at most max of them; only those its plan keeps (StandInCloud.keptSince).
	 */
	public static Ret_GetTimeline GetTimeline(String token, String srcId, long start, long end, int max, boolean sections) {
		Ret_GetTimeline ret = new Ret_GetTimeline();
		StandInCloud cloud = StandInCloud.get();
		String account = cloud.accountOf(token);
		JSONObject camera = cloud.camera(srcId);
		if (account == null) {
			ret.ret = cloud.fail(StandInCloud.INVALID_TOKEN, "invalid token");
			return ret;
		}
		if (camera == null) {
			ret.ret = cloud.fail(StandInCloud.INVALID_PARAMS, "no such camera");
			return ret;
		}
		start = Math.max(start, cloud.keptSince(camera));
		org.json.JSONArray list = camera.optJSONArray(sections ? "sections" : "events");
		List<TimelineEvent> events = new ArrayList<TimelineEvent>();
		List<TimelineSection> parts = new ArrayList<TimelineSection>();
		for (int i = list == null ? -1 : list.length() - 1; i >= 0 && events.size() + parts.size() < max; i--) {
			JSONObject item = list.optJSONObject(i);
			long time = cloud.minutesAgo(item.optInt("minutesAgo"));
			if (sections) {
				long stop = time + item.optInt("minutes") * 60000L;
				if (stop > start && time <= end) {
					TimelineSection section = new TimelineSection();
					section.lStartTime = time;
					section.lEndTime = stop;
					section.sServer = camera.optString("sectionServer");
					parts.add(section);
				}
			} else if (time >= start && time <= end) {
				TimelineEvent event = new TimelineEvent();
				event.lTime = time;
				event.iType = item.optInt("type");
				events.add(event);
			}
		}
		java.util.Collections.sort(events, new java.util.Comparator<TimelineEvent>() {
			@Override
			public int compare(TimelineEvent a, TimelineEvent b) {
				return Long.compare(a.lTime, b.lTime);
			}
		});
		java.util.Collections.sort(parts, new java.util.Comparator<TimelineSection>() {
			@Override
			public int compare(TimelineSection a, TimelineSection b) {
				return Long.compare(a.lStartTime, b.lStartTime);
			}
		});
		ret.eventList = events.toArray(new TimelineEvent[0]);
		ret.sectionList = parts.toArray(new TimelineSection[0]);
		return ret;
	}
}
