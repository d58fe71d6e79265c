package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the location SDK's client, which can't be had here. The app builds one with its key
 * and never starts it, so the client only keeps what it is given.
 */
public class LocationClient {
	private final Context context;
	private String accessKey;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setAK(String accessKey) {
		this.accessKey = accessKey;
	}
}
