/*
 * Carries one month's sign-in reply. A fresh bean reports counts of 0 and a null list until the
 * manager fills it, so readers must check list for null before indexing it.
 */
package com.jalvoza.campus.activity.userinfo.bean;

/**
 * Filled by SignInLogManager from account.querySignInLog: the signed days of a month
 * ("yyyy-MM-dd"), their count and the consecutive days (attDay). retCode starts empty, not null.
 */
public class SignInLogBean {
	private String retCode = "";
	private String message;
	private int totalResults;
	private int aatDate;
	/**
	 * Each entry is a date string in the server's format. This class stores list and totalResults
	 * as given and does not tie the array's length to the count.
	 */
	private String[] list;
	public String getRetCode() {
		return retCode;
	}
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getTotalResults() {
		return totalResults;
	}
	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}
	public int getAatDate() {
		return aatDate;
	}
	public void setAatDate(int aatDate) {
		this.aatDate = aatDate;
	}
	public String[] getList() {
		return list;
	}
	public void setList(String[] list) {
		this.list = list;
	}
}
