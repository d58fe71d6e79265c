package com.jalvoza.campus.activity.bean;

import java.io.Serializable;

/**
 * One subscribed news channel of the home page's news tab (HPNewsManager fills it).
 */
public class HPNewsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String publishDate;
	private String title;
	private String imgUrl;
	private String sub_name;
	private String unRead;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSub_name() {
		return sub_name;
	}

	public void setSub_name(String sub_name) {
		this.sub_name = sub_name;
	}

	public String getUnRead() {
		return unRead;
	}

	public void setUnRead(String unRead) {
		this.unRead = unRead;
	}
}
