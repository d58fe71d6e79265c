/*
 * Holds one lottery draw as plain strings, each null until set. Only the draw time, the prize name
 * and the prize picture address can be read back through getters.
 */
package com.jalvoza.campus.activity.userinfo.bean;

/**
 * One draw of the lottery history, filled by PrizeHistoryListManager.
 */
public class PrizeHistoryBean {
	private String isHit;
	/**
	 * Kept exactly as the server wrote it; nothing here parses it as a date.
	 */
	private String ltyDt;
	private String prizeDesc;
	private String prizeId;
	private String prizeName;
	private String prizeUrl;
	private String userId;
	private String username;
	private String userTel;
	public void setIsHit(String isHit) {
		this.isHit = isHit;
	}
	public String getLtyDt() {
		return ltyDt;
	}
	public void setLtyDt(String ltyDt) {
		this.ltyDt = ltyDt;
	}
	public void setPrizeDesc(String prizeDesc) {
		this.prizeDesc = prizeDesc;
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
	public String getPrizeUrl() {
		return prizeUrl;
	}
	public void setPrizeUrl(String prizeUrl) {
		this.prizeUrl = prizeUrl;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}
}
