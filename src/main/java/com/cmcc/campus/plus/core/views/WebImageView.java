/*
 * An ImageView that passes its URL through HttpUrl.route and hands it, with itself as target, to
 * the shared ImageLoader instance, which fills the view.
 */
package com.cmcc.campus.plus.core.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvoza.campus.utils.HttpUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ImageView that loads its picture from a URL off the UI thread (Universal-Image-Loader, set up in
 * BaseWicityApplication). The current image stays until the new one has arrived.
 */
public class WebImageView extends ImageView {

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setURLAsync(String url) {
		// A null or empty URL returns before any load is started, so the view keeps whatever image
		// it already shows.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageLoader.getInstance().displayImage(HttpUrl.route(url), this);
	}
}
