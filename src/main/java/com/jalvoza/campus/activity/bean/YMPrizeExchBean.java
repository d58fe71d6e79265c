/*
 * Public-field record holding only a return code and an error message.
 */
package com.jalvoza.campus.activity.bean;

public class YMPrizeExchBean {
	
	public String returnCode;
	public String errorMsg;

}
