/*
 * Holds the three envelope strings of a reply, each null until set. Being Serializable, an
 * instance can travel in an Intent or Bundle as a Serializable extra.
 */
package com.jalvoza.campus.activity.userinfo.bean;

import java.io.Serializable;

/**
 * The envelope of the marketing proxy's replies (returnCode, serviceName, errorMsg), kept by the
 * beans its managers fill.
 */
public class PrizeBaseBean implements Serializable {
	/**
	 * This is a string, so a success check compares text rather than a number.
	 */
	private String returnCode;
	private String serviceName;
	private String errorMsg;
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
