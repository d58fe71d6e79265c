/*
 * Holds a reply made of three strings. Each is null until its setter runs and is returned as
 * stored, with no parsing or checks.
 */
package com.jalvoza.campus.activity.userinfo.bean;

/**
 * A plain answer: result (the retCode, or status), resultdesc (the message) and msg (the avatar).
 */
public class CollectionResp {

	private String result;
	private String resultdesc;
	private String msg;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultdesc() {
		return resultdesc;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
