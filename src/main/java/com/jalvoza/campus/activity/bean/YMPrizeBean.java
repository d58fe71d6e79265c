/*
 * Public-field response record: service name, codes, error text, total count and result list.
 */
package com.jalvoza.campus.activity.bean;

import java.util.List;

public class YMPrizeBean {
	
	public String serviceName;
	public String returnCode;
	public String result;
	public String errorMsg;
	public String totalResults;
	public List<YMPrizeReuslt> list;

}
