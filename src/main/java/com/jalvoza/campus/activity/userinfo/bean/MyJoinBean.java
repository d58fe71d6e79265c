/*
 * Serializable result of MyltyjoinManager: on top of the fields inherited from PrizeBaseBean it
 * adds three int counters and a detail string, each getter returning exactly what its setter last
 * stored.
 */
package com.jalvoza.campus.activity.userinfo.bean;

import java.io.Serializable;

public class MyJoinBean extends PrizeBaseBean implements Serializable {
	private String ltyJoinDetail;
	private int ltyHitCnt;
	private int ltyLeftCnt;
	/**
	 * An int, so when the manager reads it with optInt a missing key arrives as 0 rather than as
	 * an absent value.
	 */
	private int ltyHitFlag;
	public String getLtyJoinDetail() {
		return ltyJoinDetail;
	}
	public void setLtyJoinDetail(String ltyJoinDetail) {
		this.ltyJoinDetail = ltyJoinDetail;
	}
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
	public int getLtyHitFlag() {
		return ltyHitFlag;
	}
	public void setLtyHitFlag(int ltyHitFlag) {
		this.ltyHitFlag = ltyHitFlag;
	}
}
