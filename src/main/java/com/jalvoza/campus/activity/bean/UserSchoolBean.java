/*
 * Holds the school record the enroll server returns for the user, one string per field, each null
 * until its setter runs.
 */
package com.jalvoza.campus.activity.bean;

/**
 * The user's school record from the enroll server.
 */
public class UserSchoolBean {

	/**
	 * status and type are the only values this class hands back through getters; the other fields
	 * are stored through setters alone.
	 */
	private String status;
	private String grade;
	private String profession;
	private String schoolId;
	private String schoolName;
	private String type;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
