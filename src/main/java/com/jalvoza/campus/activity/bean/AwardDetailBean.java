/*
 * Record with public fields and no accessors, read and written directly.
 */
package com.jalvoza.campus.activity.bean;

import java.util.ArrayList;

public class AwardDetailBean {
	
	public String retCode;
	public String ruleId;
	public String detailId;
	public String ruleName;
	public int awardValue;
	public String result;
	public int countValue;
	public String createTime;
	/**
	 * Starts as an empty list rather than null and holds nested records of this same type.
	 */
	public ArrayList<AwardDetailBean> details=new ArrayList<AwardDetailBean>();


}
