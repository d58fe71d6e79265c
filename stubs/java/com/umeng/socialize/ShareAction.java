package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng share SDK's ShareAction (the SDK is not to be had): open() hands the
 * share's text, with its link, and its title to Android's ACTION_SEND chooser. The platform list
 * and the picture are kept but not used.
 */
public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] displayList;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		media = image;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	/**
	 * Sends only text to Android's chooser and never calls onResult or onCancel; Umeng's open
	 * shows its own board of the listed platforms, with the picture.
	 */
	public void open() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, targetUrl == null ? text : text + " " + targetUrl);
		try {
			activity.startActivity(Intent.createChooser(send, title));
		} catch (ActivityNotFoundException e) {
			if (callback != null) {
				callback.onError(null, e);
			}
		}
	}
}
