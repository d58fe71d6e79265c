/*
 * Holds one item's status, id, title and url as text, with setters only; unlike the home beans it
 * is not Serializable.
 */
package com.jalvoza.campus.activity.bean;

/**
 * One news item (HPNewsDetailManager fills it).
 */
public class NewsDetailBean {

	private String status;
	private String id;
	private String title;
	private String url;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
