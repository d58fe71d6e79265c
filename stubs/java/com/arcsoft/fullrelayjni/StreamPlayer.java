package com.arcsoft.fullrelayjni;

import com.arcsoft.esd.StandInCloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the camera SDK's native stream player and renderer, which can't be had here. It
 * opens a camera's live relay stream ("fullrelay://srcId/channel", the camera must be on line) or
 * a recording ("server/timeline/srcId" from a time inside one of the camera's sections in
 * StandInCloud that its plan keeps), prepares on its own thread, renders 1280x720 on Start, tells
 * when a recording reaches its section's end, and fails with the offline code when the camera goes
 * off line. The camera's clock is read from the stream, so a read waits for the next frame (40 ms).
 * A recording muxes the stream into an MP4 file, telling the recorded milliseconds once a second.
 */
public class StreamPlayer implements StandInCloud.Listener {

	public interface Listener {
		void OnPrepared();

		void OnRendering();

		void OnError(int code);

		void OnTrackEnd();
	}

	private final Listener listener;
	private String srcId;
	private long startTime;
	private long endTime;
	private volatile Thread ender;
	private volatile long startedAt;
	private volatile boolean open;
	private volatile Thread recorder;
	private volatile boolean recordOk;

	public StreamPlayer(Listener listener) {
		this.listener = listener;
	}

	public int Open(String url, long from) {
		StandInCloud cloud = StandInCloud.get();
		if (url == null) {
			return StandInCloud.INVALID_PARAMS;
		}
		if (url.startsWith("fullrelay://")) {
			srcId = url.substring("fullrelay://".length()).split("/")[0];
			JSONObject camera = cloud.camera(srcId);
			if (camera == null || !camera.optBoolean("online")) {
				return StandInCloud.CAMERA_OFFLINE;
			}
		} else if (url.contains("/timeline/")) {
			srcId = url.substring(url.indexOf("/timeline/") + "/timeline/".length());
			endTime = sectionEnd(cloud.camera(srcId), from);
			if (endTime == 0) {
				return StandInCloud.INVALID_PARAMS;
			}
			startTime = from;
		} else {
			return StandInCloud.INVALID_PARAMS;
		}
		open = true;
		cloud.addListener(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (open) {
					listener.OnPrepared();
				}
			}
		}, "StreamPlayerPrepare").start();
		return StandInCloud.OK;
	}

	/** The end of the camera's kept section that holds time, or 0. */
	private static long sectionEnd(JSONObject camera, long time) {
		JSONArray sections = camera == null || time < StandInCloud.get().keptSince(camera) ? null : camera.optJSONArray("sections");
		for (int i = 0; sections != null && i < sections.length(); i++) {
			long start = StandInCloud.get().minutesAgo(sections.optJSONObject(i).optInt("minutesAgo"));
			long stop = start + sections.optJSONObject(i).optInt("minutes") * 60000L;
			if (time >= start && time < stop) {
				return stop;
			}
		}
		return 0;
	}

	public void Start() {
		if (open) {
			startedAt = System.currentTimeMillis();
			listener.OnRendering();
			if (endTime > 0) {
				ender = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(endTime - startTime);
						} catch (InterruptedException e) {
							return;
						}
						listener.OnTrackEnd();
					}
				}, "StreamPlayerEnd");
				ender.start();
			}
		}
	}

	public void SetSurface(Object surface) {
	}

	public int GetVideoWidth() {
		return 1280;
	}

	public int GetVideoHeight() {
		return 720;
	}

	/** The camera's clock from the latest frame (live), or 0 before rendering. */
	public long GetCameraTime() {
		nextFrame();
		return startedAt == 0 ? 0 : System.currentTimeMillis();
	}

	/** Milliseconds played since Start. */
	public long GetPosition() {
		nextFrame();
		return startedAt == 0 ? 0 : System.currentTimeMillis() - startedAt;
	}

	private static void nextFrame() {
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void Close() {
		open = false;
		startedAt = 0;
		if (ender != null) {
			ender.interrupt();
		}
		StopRecord();
		StandInCloud.get().removeListener(this);
	}

	/** Starts muxing the stream into an MP4 file at path. */
	public int StartRecord(final String path, final TCPBufferCallback callback) {
		if (!open || recorder != null) {
			return StandInCloud.INVALID_PARAMS;
		}
		final FileOutputStream out;
		try {
			out = new FileOutputStream(path);
			// ftyp box: size, "ftyp", brand "isom", version, compatible brand "mp41"
			out.write(ByteBuffer.allocate(20).putInt(20).put("ftypisom".getBytes("US-ASCII")).putInt(0x200)
					.put("mp41".getBytes("US-ASCII")).array());
		} catch (IOException e) {
			return StandInCloud.INVALID_PARAMS;
		}
		recordOk = true;
		recorder = new Thread(new Runnable() {
			@Override
			public void run() {
				long bytes = 20;
				int recordedMs = 0;
				byte[] frame = StandInCloud.get().snapshot(srcId);
				try {
					while (recorder == Thread.currentThread()) {
						Thread.sleep(250);
						recordedMs += 250;
						out.write(ByteBuffer.allocate(8).putInt(8 + frame.length).put("mdat".getBytes("US-ASCII")).array());
						out.write(frame);
						bytes += 8 + frame.length;
						callback.HandleTCPBufferCBUserData(recordedMs, bytes);
					}
				} catch (InterruptedException e) {
					// stopped
				} catch (IOException e) {
					recordOk = false;
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						recordOk = false;
					}
				}
			}
		}, "StreamPlayerRecord");
		recorder.start();
		return StandInCloud.OK;
	}

	/** Stops the recording; true when the file was written whole. */
	public boolean StopRecord() {
		Thread t = recorder;
		if (t == null) {
			return false;
		}
		recorder = null;
		t.interrupt();
		try {
			t.join();
		} catch (InterruptedException e) {
			return false;
		}
		return recordOk;
	}

	@Override
	public void onCameraStatus(String id, boolean online) {
		if (open && !online && id.equals(srcId) && startTime == 0) {
			listener.OnError(StandInCloud.CAMERA_OFFLINE);
		}
	}

	@Override
	public void onCameraMessage(String id, int type) {
	}
}
