/*
 * Write-only holder: every field has a setter and none has a getter. Strings left unset stay null,
 * and ints stay 0.
 */
package com.cmcc.campus.entity;

/**
 * The phone's identity and cell, as PhoneUtils.getPhoneInfo reads them.
 */
public class PhoneInfo {
	private String deviceid;
	private String telNum;
	private String imei;
	private String imsi;
	private int simState;
	private int SMS_CellId;
	private int SMS_LAC;

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setSimState(int simState) {
		this.simState = simState;
	}

	public void setSMS_CellId(int SMS_CellId) {
		this.SMS_CellId = SMS_CellId;
	}

	public void setSMS_LAC(int SMS_LAC) {
		this.SMS_LAC = SMS_LAC;
	}
}
