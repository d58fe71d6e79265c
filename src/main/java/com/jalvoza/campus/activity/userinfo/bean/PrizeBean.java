/*
 * Serializable holder for one prize entry, filled by PrizeListManager from each element of the
 * result list. Every field, including the counts and the hit rate, is kept as a String exactly as
 * received, so any caller doing arithmetic must parse it itself and handle non-numeric text.
 * Getters and setters pass values through unchanged.
 */
package com.jalvoza.campus.activity.userinfo.bean;

import java.io.Serializable;

public class PrizeBean implements Serializable {

	private String prizeId;
	private String expireDt;
	private String prizeName;
	/**
	 * A String, not a number; PrizeListManager copies it with optString, so a missing key becomes
	 * an empty string rather than 0.
	 */
	private String prizeLeftNum;
	private String prizeTotalNum;
	private String prizeUrl;
	/**
	 * Kept as raw text, so whether it is a fraction, a percentage or something else depends
	 * entirely on what the server sends.
	 */
	private String prizeHitRate;
	private String prizeDesc;
	
	public String getPrizeId() {
		return prizeId;
	}
	public void setPrizeId(String prizeId) {
		this.prizeId = prizeId;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public String getExpireDt() {
		return expireDt;
	}
	public void setExpireDt(String expireDt) {
		this.expireDt = expireDt;
	}
	public String getPrizeLeftNum() {
		return prizeLeftNum;
	}
	public void setPrizeLeftNum(String prizeLeftNum) {
		this.prizeLeftNum = prizeLeftNum;
	}
	public String getPrizeTotalNum() {
		return prizeTotalNum;
	}
	public void setPrizeTotalNum(String prizeTotalNum) {
		this.prizeTotalNum = prizeTotalNum;
	}
	public String getPrizeUrl() {
		return prizeUrl;
	}
	public void setPrizeUrl(String prizeUrl) {
		this.prizeUrl = prizeUrl;
	}
	
	public String getPrizeDesc() {
		return prizeDesc;
	}
	public void setPrizeDesc(String prizeDesc) {
		this.prizeDesc = prizeDesc;
	}
	public String getPrizeHitRate() {
		return prizeHitRate;
	}
	public void setPrizeHitRate(String prizeHitRate) {
		this.prizeHitRate = prizeHitRate;
	}
	
}
