package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's native settings client, which can't be had here: saving writes
 * the profile's values into the camera's state in StandInCloud, and the camera then tells its P2P
 * clients (message 1101, settings changed).
 */
public class Setting {
	public static final int MESSAGE_SETTINGS_CHANGED = 1101;

	public static int SaveSettingByPaths(String srcId, String token, int[] paths, Profile profile, String selfSrcId, String timeMs, int flag) {
		StandInCloud cloud = StandInCloud.get();
		String account = cloud.accountOf(token);
		if (account == null) {
			return cloud.fail(StandInCloud.INVALID_TOKEN, "invalid token");
		}
		boolean owned = false;
		for (org.json.JSONObject camera : cloud.camerasOf(account)) {
			owned |= camera.optString("srcId").equals(srcId);
		}
		if (!owned || paths == null || profile == null) {
			return cloud.fail(StandInCloud.INVALID_PARAMS, "no such camera or setting");
		}
		for (int path : paths) {
			if (path == Profile.PATH_NAME) {
				cloud.put(srcId, "name", profile.sName);
			} else if (path == Profile.PATH_STATUS_LIGHT) {
				cloud.put(srcId, "statusLight", profile.iStatusLight);
			} else {
				return cloud.fail(StandInCloud.INVALID_PARAMS, "unknown setting path " + path);
			}
		}
		cloud.message(srcId, MESSAGE_SETTINGS_CHANGED);
		return StandInCloud.OK;
	}
}
