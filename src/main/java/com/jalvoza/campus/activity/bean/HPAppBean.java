/*
 * Carries one grid app's fields; several have setters only, so they are written but never read
 * back through this class.
 */
package com.jalvoza.campus.activity.bean;

import java.io.Serializable;

/**
 * One app of the home grid (HPAppManager fills it).
 */
public class HPAppBean implements Serializable {

	/**
	 * Keep this id unchanged, or previously serialized copies of the app list can no longer be
	 * read.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String appUrl;
	private String appVersion;
	private String imgUrl;
	private String name;
	private String type;
	private String wapUrl;
	private String title;
	private String size;
	private String describe;
	/**
	 * askLogin and hasTitle are ints, read by callers through getAskLogin and getHasTitle.
	 */
	private int askLogin;
	private int hasTitle;
	/** A drawable shown over the icon when greater than 0 (GridAppViews: today's task done). */
	public int resUrl;

	public void setId(String id) {
		this.id = id;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getAskLogin() {
		return askLogin;
	}

	public void setAskLogin(int askLogin) {
		this.askLogin = askLogin;
	}

	public int getHasTitle() {
		return hasTitle;
	}

	public void setHasTitle(int hasTitle) {
		this.hasTitle = hasTitle;
	}
}
