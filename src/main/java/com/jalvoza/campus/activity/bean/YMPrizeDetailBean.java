/*
 * Same response layout as YMPrizeBean, but its list holds YMPrizeDetailResult entries.
 */
package com.jalvoza.campus.activity.bean;

import java.util.List;

public class YMPrizeDetailBean {
	
	public String serviceName;
	public String returnCode;
	public String result;
	public String errorMsg;
	public String totalResults;
	public List<YMPrizeDetailResult> list;

}
