package com.arcsoft.fullrelayjni;

import com.arcsoft.esd.StandInCloud;

import org.json.JSONObject;

/**
 * Stand-in for the full-relay library's connection to one camera, which can't be had here. Talk
 * (the microphone to the camera's speaker) reports 0 connecting, then 1 talking, or 2 when the
 * camera is busy (its "talkBusy" state in StandInCloud) or offline. The relay's messages about the
 * camera reach the callback until Close.
 */
public class FullRelayJNI implements StandInCloud.RelayListener {

	public interface Callback {
		void OnMessage(int messageType, int detailType);

		void OnTalkStatus(int status);
	}

	private final String srcId;
	private final Callback callback;
	private boolean talking;

	public FullRelayJNI(String srcId, Callback callback) {
		this.srcId = srcId;
		this.callback = callback;
		StandInCloud.get().addRelayListener(this);
	}

	@Override
	public void onRelayMessage(String id, int messageType, int detailType) {
		if (id.equals(srcId)) {
			callback.OnMessage(messageType, detailType);
		}
	}

	public int StartTalk() {
		callback.OnTalkStatus(0);
		JSONObject camera = StandInCloud.get().camera(srcId);
		if (camera == null || !camera.optBoolean("online") || camera.optBoolean("talkBusy")) {
			callback.OnTalkStatus(2);
			return StandInCloud.CAMERA_OFFLINE;
		}
		talking = true;
		StandInCloud.get().put(srcId, "talkBusy", true);
		callback.OnTalkStatus(1);
		return StandInCloud.OK;
	}

	public void StopTalk() {
		if (talking) {
			talking = false;
			StandInCloud.get().put(srcId, "talkBusy", false);
		}
	}

	public void Close() {
		StandInCloud.get().removeRelayListener(this);
		StopTalk();
	}
}
