/*
 * Holds the message and retCode strings that UnBindQQManager copies from an unbind response.
 */
package com.jalvoza.campus.login.loginbean;

public class UnBindQQBean {
	public String message;
	public String retCode;
}
