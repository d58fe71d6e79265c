/*
 * Helpers shared by the user-centre tests. login drives CampusLoginActivity with the given phone
 * and password and waits for it to close. user reads a record by userId through the rpc of the
 * server that StandIn.server() returns. page fetches a URL the way the app's web view would.
 */
package com.jalvoza.campus.activity;

import android.content.Intent;

import com.jalvoza.campus.R;
import com.jalvoza.campus.StandIn;
import com.jalvoza.campus.utils.HttpUrl;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/**
 * Test support for the user centre: a session made through the login screen, the stand-in
 * server's record of a user, and the page a web view opens.
 */
final class Session {

	private Session() {
	}

	static void login(String phone, String password) throws Exception {
		// Forgets LoginUtils first so nothing from an earlier login carries into this one.
		StandIn.forgetLoginUtils();
		CampusLoginActivity login = Robolectric
				.buildActivity(CampusLoginActivity.class, new Intent("com.jalvoza.campus.login.action")).setup().get();
		Accounts.type(login, R.id.username, phone);
		Accounts.type(login, R.id.password, password);
		login.findViewById(R.id.btnSubmit).performClick();
		// The login screen finishing is taken as a successful login; await waits until it
		// finishes.
		StandIn.await(login::isFinishing);
	}

	static JSONObject user(String userId) {
		StandInServer server = StandIn.server();
		return server.rpc.user("userId", userId);
	}

	/** The page at an app's URL as the web view gets it (through the server setting). */
	static String page(String url) throws Exception {
		// HttpUrl.route maps the app's URL to the server in use before it is opened; the whole
		// body is read and decoded as UTF-8.
		try (InputStream in = new URL(HttpUrl.route(url)).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
