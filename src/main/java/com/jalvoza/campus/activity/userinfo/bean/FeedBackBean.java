/*
 * Holds a feedback response in public fields; beans lets one instance carry nested entries of the
 * same type.
 */
package com.jalvoza.campus.activity.userinfo.bean;

import java.util.ArrayList;

public class FeedBackBean {
	public String typeName;
	public String typeCode;
	public String result;
	public String imgUrl;
	public String retCode;
	public String feedBackTypeId;
	public ArrayList<FeedBackBean> beans = new ArrayList<FeedBackBean>();



}
