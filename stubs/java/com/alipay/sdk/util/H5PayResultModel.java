package com.alipay.sdk.util;

/**
 * Stand-in for the payment SDK's result of a web payment (see com.alipay.sdk.app.PayTask): the
 * page to load after it, empty when there is none.
 */
public class H5PayResultModel {
	private final String returnUrl;

	public H5PayResultModel(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}
}
