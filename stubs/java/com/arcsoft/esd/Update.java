package com.arcsoft.esd;

import org.json.JSONObject;

/**
 * Stand-in for the camera SDK's native firmware-update client, which can't be had here: a check
 * compares each camera's firmware with the newest one in StandInCloud.
 */
public class Update {
	private static boolean inited;

	public static int UpdateInit(String iniPath, String certPath, int logLevel, int timeout, boolean thread, String plugin) {
		inited = true;
		return StandInCloud.OK;
	}

	public static CheckCameraRet[] CheckMultiCamera(String locale, int flag, CheckCameraInfo[] infos) {
		if (!inited || infos == null) {
			return null;
		}
		CheckCameraRet[] rets = new CheckCameraRet[infos.length];
		for (int i = 0; i < infos.length; i++) {
			JSONObject camera = StandInCloud.get().camera(infos[i].sCameraId);
			CheckCameraRet ret = new CheckCameraRet();
			if (camera == null) {
				ret.ret = StandInCloud.INVALID_PARAMS;
			} else {
				ret.sCurrentVersion = camera.optString("firmware");
				ret.sNewVersion = camera.optString("newFirmware");
			}
			rets[i] = ret;
		}
		return rets;
	}
}
