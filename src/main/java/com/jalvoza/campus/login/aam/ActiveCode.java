/*
 * Holds a server reply made of two strings and an int flag. If setHasAnswer never runs, hasAnswer
 * reads 0 and the strings read null.
 */
package com.jalvoza.campus.login.aam;

/**
 * A server's answer: its return code and message, and for the daily question whether it was
 * answered (hasAnswer).
 */
public class ActiveCode {
	private String retCode;
	private String message;
	private int hasAnswer;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getHasAnswer() {
		return hasAnswer;
	}

	public void setHasAnswer(int hasAnswer) {
		this.hasAnswer = hasAnswer;
	}
}
