/*
 * Builds users for the server from StandIn.server() and puts the app's saved login in step with
 * them. session() writes the login keys, and create() also adds the user JSON to the server's
 * rpc.users. Tests keep that same object to seed and inspect server state. await retries
 * StandIn.await, and signed appends sign-in timestamps.
 */
package com.jalvoza.campus.activity.userinfo;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.utils.LoginUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/**
 * Test support: a user of the stand-in server with the app's session set to it, the way the login
 * screen leaves it (LoginUtils / PreferenceUtils keys).
 */
public final class SignedInUser {
	/**
	 * Together with System.nanoTime, keeps user ids distinct within a run and across runs.
	 */
	private static int count;

	private SignedInUser() {
	}

	/** Sets the session of a new user id; the server does not know the user yet. */
	public static JSONObject session() throws Exception {
		String userId = "prize-test-" + (++count) + "-" + System.nanoTime();
		StandIn.server();
		// Forgotten before getInstance so LoginUtils binds to this test's application.
		StandIn.forgetLoginUtils();
		LoginUtils login = LoginUtils.getInstance(RuntimeEnvironment.getApplication());
		login.SetSettingString("user_userId", userId);
		login.SetSettingString("usertokenId", "token-" + userId);
		PreferenceUtils.getInstance().SetSettingBoolean("is_login", true);
		// The token matches the one saved in the session, so the server accepts the app's requests
		// for this user.
		return new JSONObject().put("userId", userId).put("tokenId", "token-" + userId).put("nickname", "测试")
				.put("empiricalValue", "0");
	}


	/** The session's user, known to the server. */
	public static JSONObject create() throws Exception {
		JSONObject user = session();
		register(user);
		return user;
	}

	public static void register(JSONObject user) {
		// Adds the object itself, so later changes made by the test or by the server are visible
		// to both.
		StandIn.server().rpc.users.put(user);
	}

	/** StandIn.await with a minute's patience, for a loaded machine. */
	public static void await(BooleanSupplier condition) {
		// Makes up to six attempts; the sixth failure's AssertionError is rethrown.
		for (int i = 0;; i++) {
			try {
				StandIn.await(condition);
				return;
			} catch (AssertionError e) {
				if (i == 5) {
					throw e;
				}
			}
		}
	}

	/** Marks the days as signed in, as earlier sign-ins would have. */
	public static void signed(JSONObject user, LocalDate from, LocalDate to) throws Exception {
		// Creates signDays only when missing, so repeated calls add to earlier ranges.
		if (user.optJSONArray("signDays") == null) {
			user.put("signDays", new JSONArray());
		}
		// Both ends are inclusive, and a from later than to adds nothing; each entry is the ISO
		// date followed by 08:00:00.
		for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
			user.getJSONArray("signDays").put(day + " 08:00:00");
		}
	}
}
