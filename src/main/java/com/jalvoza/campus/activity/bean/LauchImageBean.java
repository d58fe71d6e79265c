/*
 * Public-field record holding a status string and a background image value.
 */
package com.jalvoza.campus.activity.bean;

public class LauchImageBean {
	
	public String status;
	public String bgImg;

}
