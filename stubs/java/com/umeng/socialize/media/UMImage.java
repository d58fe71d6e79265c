package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng share SDK's share picture (the SDK is not to be had): it holds the bitmap.
 */
public class UMImage {
	private final Bitmap bitmap;

	/**
	 * Umeng's UMImage also takes urls and files.
	 */
	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
