package com.arcsoft.fullrelayjni;

/**
 * Stand-in for the full-relay library's callback of a camera's TCP buffer (used while a
 * recording is muxed: HandleTCPBufferCBUserData gives the recorded milliseconds and bytes).
 */
public interface TCPBufferCallback {
	void HandleTCPBufferCB(int type, String message);

	void HandleTCPBufferCBUserData(int recordedMs, long bytes);

	void HandleTCPBufferCBType(int type, int detail, String message);

	void HandleTCPBufferCBCommon(String message);
}
