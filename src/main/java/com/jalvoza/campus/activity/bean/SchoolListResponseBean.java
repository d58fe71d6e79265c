/*
 * Pairs a status string with an ArrayList of SchoolBean rows; nothing is set until a caller uses
 * the setters, so both start null.
 */
package com.jalvoza.campus.activity.bean;

import java.util.ArrayList;

/**
 * A school-list answer: the rows, or for an update only the status (the retCode).
 */
public class SchoolListResponseBean {

	private String status;
	private ArrayList<SchoolBean> schools;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<SchoolBean> getSchools() {
		return schools;
	}

	public void setSchools(ArrayList<SchoolBean> schools) {
		this.schools = schools;
	}
}
