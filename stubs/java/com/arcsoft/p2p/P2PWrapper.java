/*
 * Login must succeed before CreateSession, which answers a new handle above 100 or a negated error
 * code, and before the cloud's status and message events reach the callback. SendData works out
 * the whole answer at once and queues it under the handle, replacing any unread one. RecvData and
 * RecvDataWithBuf then read that answer in order, and they fail without reading when fewer bytes
 * remain than asked; they never wait, whatever timeoutMs is. Logout and DestroySession drop queued
 * answers.
 */
package com.arcsoft.p2p;

import com.arcsoft.esd.StandInCloud;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the camera SDK's native P2P client, which can't be had here. Signing in checks the
 * account in StandInCloud; a session is a pipe to one of the account's cameras that is on line,
 * which answers the commands it is sent (little-endian ints): 34576 snapshot (answer 34577, then
 * the size in 8 bytes, then the picture), 34600 PTZ step (dir; answer 34601, code), 34602 PTZ
 * position (answer 34603, code, pan, tilt), 34604 set PTZ position (pan, tilt; answer 34605,
 * code). Camera status changes and messages go to the callback.
 */
public class P2PWrapper implements StandInCloud.Listener {

	public interface Callback {
		void OnCameraStatus(String srcId, boolean online);

		void OnCameraMessage(String srcId, int type);
	}

	private static final AtomicLong handles = new AtomicLong(100);

	private String account;
	private Callback callback;
	private final Map<Long, String> sessions = new HashMap<Long, String>();
	private final Map<Long, ByteBuffer> replies = new HashMap<Long, ByteBuffer>();

	public synchronized int Login(String account, String password) {
		StandInCloud cloud = StandInCloud.get();
		if (!cloud.checkPassword(account, password)) {
			return StandInCloud.PASSWORD_ERROR;
		}
		this.account = account;
		cloud.addListener(this);
		return StandInCloud.OK;
	}

	public synchronized void Logout() {
		StandInCloud.get().removeListener(this);
		account = null;
		sessions.clear();
		replies.clear();
	}

	public void SetCallback(Callback callback) {
		this.callback = callback;
	}

	public synchronized long CreateSession(String srcId) {
		if (account == null) {
			return -StandInCloud.NOT_LOGIN;
		}
		for (JSONObject camera : StandInCloud.get().camerasOf(account)) {
			if (camera.optString("srcId").equals(srcId)) {
				if (!camera.optBoolean("online")) {
					return -StandInCloud.CAMERA_OFFLINE;
				}
				long handle = handles.incrementAndGet();
				sessions.put(handle, srcId);
				return handle;
			}
		}
		return -StandInCloud.INVALID_PARAMS;
	}

	public synchronized void DestroySession(long handle) {
		sessions.remove(handle);
		replies.remove(handle);
	}

	public synchronized boolean SendData(long handle, byte[] data, boolean reliable) {
		String srcId = sessions.get(handle);
		if (srcId == null || data == null || data.length < 4) {
			return false;
		}
		ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		int cmd = in.getInt();
		StandInCloud cloud = StandInCloud.get();
		JSONObject camera = cloud.camera(srcId);
		ByteBuffer out = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		if (cmd == 34576) {
			byte[] picture = cloud.snapshot(srcId);
			if (picture == null) {
				return false;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			ByteBuffer head = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
			head.putInt(34577).putInt(picture.length).putInt(0);
			reply.write(head.array(), 0, 12);
			reply.write(picture, 0, picture.length);
			replies.put(handle, ByteBuffer.wrap(reply.toByteArray()));
			return true;
		} else if (cmd == 34600 && in.remaining() >= 4) {
			int dir = in.getInt();
			int pan = camera.optInt("pan");
			int tilt = camera.optInt("tilt");
			int code = StandInCloud.OK;
			if (dir == 1 || dir == 2) {
				cloud.put(srcId, "pan", pan + (dir == 1 ? -1 : 1));
			} else if (dir == 3 || dir == 4) {
				cloud.put(srcId, "tilt", tilt + (dir == 3 ? 1 : -1));
			} else {
				code = StandInCloud.INVALID_PARAMS;
			}
			out.putInt(34601).putInt(code);
		} else if (cmd == 34602) {
			out.putInt(34603).putInt(StandInCloud.OK).putInt(camera.optInt("pan")).putInt(camera.optInt("tilt"));
		} else if (cmd == 34604 && in.remaining() >= 8) {
			cloud.put(srcId, "pan", in.getInt());
			cloud.put(srcId, "tilt", in.getInt());
			out.putInt(34605).putInt(StandInCloud.OK);
		} else {
			return false;
		}
		out.flip();
		replies.put(handle, out);
		return true;
	}

	public synchronized byte[] RecvData(long handle, int length, int timeoutMs) {
		byte[] buffer = new byte[length];
		return RecvDataWithBuf(handle, buffer, length, timeoutMs) ? buffer : null;
	}

	public synchronized boolean RecvDataWithBuf(long handle, byte[] buffer, int length, int timeoutMs) {
		ByteBuffer reply = replies.get(handle);
		if (reply == null || reply.remaining() < length) {
			return false;
		}
		reply.get(buffer, 0, length);
		return true;
	}

	@Override
	public void onCameraStatus(String srcId, boolean online) {
		Callback c = callback;
		if (c != null) {
			c.OnCameraStatus(srcId, online);
		}
	}

	@Override
	public void onCameraMessage(String srcId, int type) {
		Callback c = callback;
		if (c != null) {
			c.OnCameraMessage(srcId, type);
		}
	}
}
