/*
 * Serializable result of MyltysignManager: it adds four int counters to the fields inherited from
 * PrizeBaseBean, with plain getters and setters and no checks between the counters.
 */
package com.jalvoza.campus.activity.userinfo.bean;

import java.io.Serializable;

public class MyltysignBean extends PrizeBaseBean implements Serializable {
	private int ltyHitCnt;
	private int ltyLeftCnt;
	/**
	 * Filled from the result object with optInt, so a response without this key leaves it at 0,
	 * indistinguishable from a real zero.
	 */
	private int signinCardCnt;
	private int signinCardLeftCnt;
	public int getLtyHitCnt() {
		return ltyHitCnt;
	}
	public void setLtyHitCnt(int ltyHitCnt) {
		this.ltyHitCnt = ltyHitCnt;
	}
	public int getLtyLeftCnt() {
		return ltyLeftCnt;
	}
	public void setLtyLeftCnt(int ltyLeftCnt) {
		this.ltyLeftCnt = ltyLeftCnt;
	}
	public int getSigninCardCnt() {
		return signinCardCnt;
	}
	public void setSigninCardCnt(int signinCardCnt) {
		this.signinCardCnt = signinCardCnt;
	}
	public int getSigninCardLeftCnt() {
		return signinCardLeftCnt;
	}
	public void setSigninCardLeftCnt(int signinCardLeftCnt) {
		this.signinCardLeftCnt = signinCardLeftCnt;
	}
}
