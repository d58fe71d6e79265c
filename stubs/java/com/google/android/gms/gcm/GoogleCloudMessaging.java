package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GCM client, which can't be had here: register answers a
 * registration id made from the sender id and the app's package.
 */
public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	/**
	 * A new object on every call; Google's getInstance returns one shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		// Made locally; Google's register fetches the id from GCM servers.
		return "gcm-" + context.getPackageName() + "-" + senderIds[0];
	}
}
