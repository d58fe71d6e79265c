/*
 * One class serves both levels: a sheet uses currentDate and data, and each entry of data uses
 * teacher, course_name, lesson and address.
 */
package com.jalvoza.campus.activity.bean;

import java.util.List;

/**
 * Today's course sheet of the home card: the sheet holds the date (epoch ms as text) and its
 * courses, each course its teacher, name, lessons and room.
 */
public class CourseSheet {

	private String currentDate;
	private List<CourseSheet> data;
	private String teacher;
	private String course_name;
	private String[] lesson;
	private String address;

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public List<CourseSheet> getData() {
		return data;
	}

	public void setData(List<CourseSheet> data) {
		this.data = data;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	/**
	 * Returns the stored array itself, so a caller's changes show in this object.
	 */
	public String[] getLesson() {
		return lesson;
	}

	/**
	 * Keeps the caller's array rather than a copy.
	 */
	public void setLesson(String[] lesson) {
		this.lesson = lesson;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
