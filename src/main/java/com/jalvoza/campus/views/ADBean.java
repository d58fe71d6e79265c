/*
 * Serializable carrier for one carousel ad: an image, a title, a target URL and the askLogin flag.
 * Its id field has only a setter.
 */
package com.jalvoza.campus.views;

import java.io.Serializable;

/**
 * One ad of the home carousel (HPAdManager fills it; cached with HPAdResponseBean).
 */
public class ADBean implements Serializable {

	/**
	 * A fixed serialVersionUID lets cached instances be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String img;
	private String title;
	private String url;
	private int askLogin;

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAskLogin() {
		return askLogin;
	}

	public void setAskLogin(int askLogin) {
		this.askLogin = askLogin;
	}
}
