/*
 * Serializable holder for client update details: several sizes, md5 strings, URL strings, a client
 * version number, a force flag and update text. The PRO_ constants are string key names kept
 * beside the fields, and nothing in this class reads them. Each field is reached only through its
 * accessor pair, which stores and returns values unchanged except for the force flag, whose setter
 * turns text into a boolean.
 */
package com.jalvoza.campus.activity.bean;

import java.io.Serializable;

public class CampusUpdate implements Serializable{

	public static final String PRO_MAXSIZE = "max_size";

	public static final String PRO_MAX_MD5 = "max_md5";

	public static final String PRO_SIZE = "size";

	public static final String PRO_FENCHAURL = "fenchaUrl";

	public static final String PRO_PATHSIZE = "pathsize";
	
	public static final String PRO_CURSIZE= "cursize";

	public static final String PRO_CLIENTVER= "CLIENTVER";

	public static final String PRO_MD5= "md5";

	public static final String PRO_CLIENTURL = "CLIENTURL";

	public static final String PRO_FORCEUPDATE = "FORCEUPDATE";

	public static final String PRO_UPDATECONTENT = "UPDATECONTENT";

	/**
	 * Set explicitly so Java serialization uses this value instead of deriving one from the class
	 * shape, which keeps stored instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The long sizes default to 0 and the String fields to null until their setters run.
	 */
	private long cursize;

	private long pathsize;

	private long size;

	private long maxsize;

	private String maxMd5;

	private String fenchaUrl;

	private String md5;

	private int clientVer;

	private String url;

	private boolean forceUpdate;

	private String updatecontent;

	

	public long getCursize() {
		return cursize;
	}

	public void setCursize(long cursize) {
		this.cursize = cursize;
	}

	public long getPathsize() {
		return pathsize;
	}

	public void setPathsize(long pathsize) {
		this.pathsize = pathsize;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	

	public String getMaxMd5() {
		return maxMd5;
	}

	public void setMaxMd5(String maxMd5) {
		this.maxMd5 = maxMd5;
	}

	public String getFenchaUrl() {
		return fenchaUrl;
	}

	public void setFenchaUrl(String fenchaUrl) {
		this.fenchaUrl = fenchaUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getClientVer() {
		return clientVer;
	}

	public void setClientVer(int clientVer) {
		this.clientVer = clientVer;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	/**
	 * Takes text, not a boolean: only the exact, case-sensitive string "Y" sets true, while "y",
	 * "N" or "" give false, and null throws NullPointerException because equals is called on the
	 * argument.
	 */
	public void setForceUpdate(String forceUpdate) {
		if (forceUpdate.equals("Y")) {
			this.forceUpdate = true;
		} else {
			this.forceUpdate = false;
		}

	}

	public String getUpdatecontent() {
		return updatecontent;
	}

	public void setUpdatecontent(String updatecontent) {
		this.updatecontent = updatecontent;
	}

	public long getMaxsize() {
		return maxsize;
	}

	public void setMaxsize(long maxsize) {
		this.maxsize = maxsize;
	}
}
