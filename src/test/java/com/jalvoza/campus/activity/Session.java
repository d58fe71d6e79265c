package com.jalvoza.campus.activity;

import android.content.Intent;

import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * Test support for the user centre: a session made through the login screen, and the stand-in
 * server's record of a user.
 */
final class Session {

	private Session() {
	}

	static void login(String phone, String password) throws Exception {
		StandIn.forgetLoginUtils();
		CampusLoginActivity login = Robolectric
				.buildActivity(CampusLoginActivity.class, new Intent("com.jalvoza.campus.login.action")).setup().get();
		Accounts.type(login, R.id.username, phone);
		Accounts.type(login, R.id.password, password);
		login.findViewById(R.id.btnSubmit).performClick();
		StandIn.await(login::isFinishing);
	}

	static JSONObject user(String userId) {
		StandInServer server = StandIn.server();
		return server.rpc.user("userId", userId);
	}
}
