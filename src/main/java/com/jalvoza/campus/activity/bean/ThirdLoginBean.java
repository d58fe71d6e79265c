/*
 * Carries a third-party login reply: a return code and message as strings, plus the Campuser the
 * login produced, each null until its setter runs.
 */
package com.jalvoza.campus.activity.bean;

import com.jalvoza.campus.login.loginbean.Campuser;

/**
 * A third-party login's answer: its return code and message, and the user it logged in.
 */
public class ThirdLoginBean {
	private String retCode;
	private String message;
	private Campuser result;

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(Campuser result) {
		this.result = result;
	}
}
