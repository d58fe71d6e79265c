package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng share SDK's UMShareAPI (the SDK is not to be had). Shares go to the
 * system chooser (see ShareAction), which hands no result back, so there is nothing to forward.
 */
public class UMShareAPI {
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/**
	 * Empty here; Umeng forwards the result to the platform's share handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
