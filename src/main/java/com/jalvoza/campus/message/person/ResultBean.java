/*
 * Holds a reply made of two strings. flag is text, so a success check compares it with the string
 * "1", and a missing flag is null.
 */
package com.jalvoza.campus.message.person;

/**
 * The news server's answer to a delete or read-state update: flag "1" is success.
 */
public class ResultBean {

	private String flag;
	private String message;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
