package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Stand-in for the payment SDK's PayTask, which can't be had here. It recognises a web page's
 * payment link (a link to the payment service's host carrying an order in its query) and answers
 * every payment "unpaid": no payment is made and no return page is given.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * The order carried by a payment link (its query), or "" for any other link.
	 */
	public String fetchOrderInfoFromH5PayUrl(String url) {
		Uri uri = url == null ? null : Uri.parse(url);
		String host = uri == null ? null : uri.getHost();
		if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))
				|| uri.getEncodedQuery() == null) {
			return "";
		}
		return uri.getEncodedQuery();
	}

	/**
	 * Pays nothing: the result is unpaid and has no return url.
	 */
	public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
		// Unlike the SDK, whose h5Pay carries out the payment for the order, this stub ignores
		// both arguments.
		return new H5PayResultModel("");
	}
}
