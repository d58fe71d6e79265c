package com.arcsoft.esd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the camera vendor's cloud and its cameras, which the native SDK (LeCam, Setting,
 * Update, P2PWrapper, UPNS, the full relay) talks to and which can't be reached here. One account
 * store in memory, seeded from the data file named by the system property "camera.cloud"
 * (default stubs/camera/cloud.json); every SDK stand-in answers from this state.
 */
public final class StandInCloud {
	public static final int OK = 0;
	public static final int INVALID_PARAMS = 0x1001;
	public static final int NOT_LOGIN = 0x1006;
	public static final int PASSWORD_ERROR = 0x1007;
	public static final int CAMERA_OFFLINE = 0x100E;
	public static final int INVALID_TOKEN = 0x3E87;

	/** Told when a camera goes on or off line, or sends a message. */
	public interface Listener {
		void onCameraStatus(String srcId, boolean online);

		void onCameraMessage(String srcId, int type);
	}

	/** Told of the relay's messages about a camera's stream (e.g. 14 SD card out/in). */
	public interface RelayListener {
		void onRelayMessage(String srcId, int messageType, int detailType);
	}

	private static StandInCloud instance;

	public final String productKey;
	public final String productSecret;
	private final File folder;
	private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> cameras = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> tokens = new LinkedHashMap<String, String>();
	private final List<JSONObject> plans = new ArrayList<JSONObject>();
	private final List<String> pushRegistrations = new ArrayList<String>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final List<RelayListener> relayListeners = new CopyOnWriteArrayList<RelayListener>();
	private String lastError = "";
	/** Times in the data file are given in minutes before the moment the state was seeded. */
	private final long seededAt = System.currentTimeMillis();

	public static synchronized StandInCloud get() {
		if (instance == null) {
			instance = new StandInCloud(new File(System.getProperty("camera.cloud", "stubs/camera/cloud.json")));
		}
		return instance;
	}

	/** Drops the state; the next get() seeds it again from the data file. */
	public static synchronized void reset() {
		instance = null;
	}

	private StandInCloud(File file) {
		folder = file.getAbsoluteFile().getParentFile();
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			productKey = seed.getString("productKey");
			productSecret = seed.getString("productSecret");
			JSONArray list = seed.getJSONArray("accounts");
			for (int i = 0; i < list.length(); i++) {
				accounts.put(list.getJSONObject(i).getString("account"), list.getJSONObject(i));
			}
			list = seed.getJSONArray("cameras");
			for (int i = 0; i < list.length(); i++) {
				cameras.put(list.getJSONObject(i).getString("srcId"), list.getJSONObject(i));
			}
			list = seed.getJSONArray("plans");
			for (int i = 0; i < list.length(); i++) {
				plans.add(list.getJSONObject(i));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("camera cloud data " + file, e);
		}
	}

	public long minutesAgo(int minutes) {
		return seededAt - minutes * 60000L;
	}

	/** The oldest time a camera's cloud recordings are kept from: its plan's days back; none without a plan. */
	public long keptSince(JSONObject camera) {
		int days = camera.optInt("serviceDays");
		return days > 0 ? System.currentTimeMillis() - days * 86400000L : Long.MAX_VALUE;
	}

	public synchronized String lastError() {
		return lastError;
	}

	synchronized int fail(int code, String message) {
		lastError = message;
		return code;
	}

	/** Checks the password; answers a new token or null. */
	public synchronized String signIn(String account, String password) {
		JSONObject user = account == null ? null : accounts.get(account);
		if (user == null || !user.optString("password").equals(password)) {
			fail(PASSWORD_ERROR, "wrong account or password");
			return null;
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, account);
		lastError = "";
		return token;
	}

	public synchronized void signOut(String token) {
		tokens.remove(token);
	}

	/** The account a token was given to, or null. */
	public synchronized String accountOf(String token) {
		return token == null ? null : tokens.get(token);
	}

	public synchronized boolean checkPassword(String account, String password) {
		JSONObject user = accounts.get(account);
		return user != null && user.optString("password").equals(password);
	}

	public synchronized void setPassword(String account, String password) {
		try {
			accounts.get(account).put("password", password);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized boolean hasAccount(String account) {
		return account != null && accounts.containsKey(account);
	}

	/** Records a password-reset mail the cloud sends; answers how many were sent. */
	public synchronized int requestReset(String account) {
		JSONObject user = accounts.get(account);
		try {
			user.put("resets", user.optInt("resets") + 1);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return user.optInt("resets");
	}

	public synchronized int resets(String account) {
		return accounts.get(account).optInt("resets");
	}

	public synchronized List<JSONObject> camerasOf(String account) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ids = accounts.get(account).optJSONArray("cameras");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject camera = cameras.get(ids.optString(i));
			if (camera != null) {
				list.add(camera);
			}
		}
		return list;
	}

	public synchronized boolean unregister(String account, String srcId) {
		JSONArray ids = accounts.get(account).optJSONArray("cameras");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optString(i).equals(srcId)) {
				ids.remove(i);
				return true;
			}
		}
		return false;
	}

	public synchronized JSONObject camera(String srcId) {
		return srcId == null ? null : cameras.get(srcId);
	}

	public synchronized List<JSONObject> allCameras() {
		return new ArrayList<JSONObject>(cameras.values());
	}

	public synchronized List<JSONObject> plans() {
		return new ArrayList<JSONObject>(plans);
	}

	public synchronized void put(String srcId, String key, Object value) {
		try {
			cameras.get(srcId).put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The camera's snapshot picture, read from the file beside the data file. */
	public byte[] snapshot(String srcId) {
		JSONObject camera = camera(srcId);
		try {
			return Files.readAllBytes(new File(folder, camera.getString("snapshot")).toPath());
		} catch (IOException | JSONException e) {
			return null;
		}
	}

	public synchronized int registerPush(String entry) {
		pushRegistrations.add(entry);
		return pushRegistrations.size();
	}

	public synchronized boolean unregisterPush(String entry) {
		return pushRegistrations.remove(entry);
	}

	public synchronized List<String> pushRegistrations() {
		return new ArrayList<String>(pushRegistrations);
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/** A camera goes on or off line; the P2P clients are told. */
	public void setOnline(String srcId, boolean online) {
		put(srcId, "online", online);
		for (Listener listener : listeners) {
			listener.onCameraStatus(srcId, online);
		}
	}

	/** A camera sends a message to the P2P clients. */
	public void message(String srcId, int type) {
		for (Listener listener : listeners) {
			listener.onCameraMessage(srcId, type);
		}
	}

	public void addRelayListener(RelayListener listener) {
		relayListeners.add(listener);
	}

	public void removeRelayListener(RelayListener listener) {
		relayListeners.remove(listener);
	}

	/** The relay tells the clients connected to a camera's stream. */
	public void relayMessage(String srcId, int messageType, int detailType) {
		for (RelayListener listener : relayListeners) {
			listener.onRelayMessage(srcId, messageType, detailType);
		}
	}
}
