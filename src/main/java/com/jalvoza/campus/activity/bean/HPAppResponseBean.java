/*
 * Holds the status and the HPAppBean list of the home grid; status has a setter only.
 */
package com.jalvoza.campus.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The home page's app grid (columnList); kept by PersistentHelper under its class name.
 */
public class HPAppResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	/**
	 * Elements must stay Serializable, as HPAppBean is, for this bean to serialize.
	 */
	private List<HPAppBean> appList;

	public void setStatus(String status) {
		this.status = status;
	}

	public List<HPAppBean> getAppList() {
		return appList;
	}

	public void setAppList(List<HPAppBean> appList) {
		this.appList = appList;
	}
}
