/*
 * Holds a feedback reply in public fields, with an integer award value beside its return code.
 */
package com.jalvoza.campus.activity.userinfo.bean;

public class FeedBackSuccessBean { 
	 public String createDate;
	 public String userId;
	 public int awardValue;
	 public String retCode;
}
