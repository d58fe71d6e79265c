/*
 * Holds one message as the news replies give it. Every field is a string except the list's checked
 * state, which is an int. Being Serializable, a message can be handed to another screen whole,
 * checked state included. Read state and checked state are separate fields, so marking a message
 * read does not touch imgSta.
 */
package com.jalvoza.campus.message.person;

import java.io.Serializable;

/**
 * An app message (news) of the message centre's second page, as the news list and detail replies
 * give it. news_is_read: "0" unread, "1" read. imgSta: 1 = checked in the list's edit mode, 0 = not.
 */
public class UserMessage implements Serializable {

	/**
	 * Fixed so that serialized messages stay readable across builds with compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String news_id;
	private String user_id;
	private String phone;
	private String app_id;
	private String app_name;
	private String app_news_id;
	private String app_user_id;
	private String app_fromrealname;
	private String news_type;
	/**
	 * Compare this as text; a null value matches neither state.
	 */
	private String news_is_read;
	private String is_del;
	private String create_date;
	private String news_title;
	private String news_content;
	/**
	 * news_sendtime and create_date are kept as the server's text, with no parsing.
	 */
	private String news_sendtime;
	private String msh_type;
	private String app_url;
	/**
	 * Starts at 0, so every new message begins unchecked until setImgSta(1) is called.
	 */
	private int imgSta;

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getApp_news_id() {
		return app_news_id;
	}

	public void setApp_news_id(String app_news_id) {
		this.app_news_id = app_news_id;
	}

	public void setApp_user_id(String app_user_id) {
		this.app_user_id = app_user_id;
	}

	public void setApp_fromrealname(String app_fromrealname) {
		this.app_fromrealname = app_fromrealname;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type;
	}

	public String getNews_is_read() {
		return news_is_read;
	}

	public void setNews_is_read(String news_is_read) {
		this.news_is_read = news_is_read;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

	public String getNews_content() {
		return news_content;
	}

	public void setNews_content(String news_content) {
		this.news_content = news_content;
	}

	public String getNews_sendtime() {
		return news_sendtime;
	}

	public void setNews_sendtime(String news_sendtime) {
		this.news_sendtime = news_sendtime;
	}

	public String getMsh_type() {
		return msh_type;
	}

	public void setMsh_type(String msh_type) {
		this.msh_type = msh_type;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public int getImgSta() {
		return imgSta;
	}

	public void setImgSta(int imgSta) {
		this.imgSta = imgSta;
	}
}
