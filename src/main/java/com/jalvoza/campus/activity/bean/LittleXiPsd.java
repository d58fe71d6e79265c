/*
 * Public-field record holding a status string with account and password text.
 */
package com.jalvoza.campus.activity.bean;

public class LittleXiPsd {
	public String status;
	public String account;
	public String password;

}
