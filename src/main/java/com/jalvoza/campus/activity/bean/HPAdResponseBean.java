/*
 * Holds a status string and the list of ADBean entries for the home page ads.
 */
package com.jalvoza.campus.activity.bean;

import com.jalvoza.campus.views.ADBean;

import java.io.Serializable;
import java.util.List;

/**
 * The home page's ads (adsScroll); kept by PersistentHelper under its class name.
 */
public class HPAdResponseBean implements Serializable {

	/**
	 * A fixed id keeps stored copies readable after compatible field changes; changing it makes
	 * older stored copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String status;
	private List<ADBean> adList;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<ADBean> getAdList() {
		return adList;
	}

	public void setAdList(List<ADBean> adList) {
		this.adList = adList;
	}
}
