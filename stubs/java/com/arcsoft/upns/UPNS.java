package com.arcsoft.upns;

import com.arcsoft.esd.StandInCloud;

/**
 * Stand-in for the camera SDK's native push-notification client (libUPNS), which can't be had
 * here: Init checks the product, and Register/Unregister add or remove this client's entry in
 * StandInCloud's push registrations, answering the device id the cloud gave it.
 */
public class UPNS {
	private String entry;
	private int deviceId = -1;

	public UPNS() {
	}

	public int Init(String iniPath, String certPath, String productKey, String productSecret, String canid, boolean b1,
			String token, boolean isRegId, String id1, String id2, boolean b2) {
		StandInCloud cloud = StandInCloud.get();
		if (!cloud.productKey.equals(productKey) || !cloud.productSecret.equals(productSecret)) {
			return StandInCloud.INVALID_PARAMS;
		}
		if (token == null || token.length() == 0) {
			return StandInCloud.INVALID_PARAMS;
		}
		entry = (isRegId ? "gcm:" : "session:") + token + "|" + canid + "|" + id1;
		return StandInCloud.OK;
	}

	public String GetSDKVersion() {
		return "standin-1.0";
	}

	/** Answers the device id (>= 0), or a negative error. */
	public int Register(String productKey) {
		if (entry == null) {
			return -StandInCloud.NOT_LOGIN;
		}
		deviceId = StandInCloud.get().registerPush(entry);
		return deviceId;
	}

	public int Unregister() {
		if (entry == null) {
			return -StandInCloud.NOT_LOGIN;
		}
		return StandInCloud.get().unregisterPush(entry) ? StandInCloud.OK : StandInCloud.INVALID_PARAMS;
	}
}
