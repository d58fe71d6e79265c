/*
 * Public-field record of a gift's cost, summary, title and return status.
 */
package com.jalvoza.campus.activity.bean;

public class GiftBean {
	
	public String cost;
	public String resume;
	public String retDesc;
	public String retCode;
	public String title;

}
