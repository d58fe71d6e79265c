/*
 * Holds the status and the list of HPNewsBean channels; both fields have a getter and a setter.
 */
package com.jalvoza.campus.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The subscribed news channels (subScriberList); kept by PersistentHelper under its class name.
 */
public class HPNewsResponseBean implements Serializable {

	/**
	 * Fixed serial id; changing it stops earlier stored copies from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String status;
	private List<HPNewsBean> newsList;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<HPNewsBean> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<HPNewsBean> newsList) {
		this.newsList = newsList;
	}
}
