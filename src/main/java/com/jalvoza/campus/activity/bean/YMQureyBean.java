/*
 * Public-field response record: return code, service name and error text, then three groups of
 * has, tip and tip-get strings, plus an activity link.
 */
package com.jalvoza.campus.activity.bean;

public class YMQureyBean {

	public String returnCode;
	public String serviceName;
	public String errorMsg;
	public String hasQqj;
	public String qqjTip;
	public String qqjTipGet;
	public String hasNzj;
	public String nzjTip;
	public String nzjTipGet;
	public String hasAct;
	public String actLink;
	public String actPrizeTip;
	public String actPrizeTipGet;

}
