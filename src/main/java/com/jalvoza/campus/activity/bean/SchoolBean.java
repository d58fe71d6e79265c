/*
 * Pairs an id with a display name for one list row.
 */
package com.jalvoza.campus.activity.bean;

import java.io.Serializable;

/**
 * One row of a school, campus or organisation list: its id and name. Serializable, as it goes
 * back to the caller in an Intent extra.
 */
public class SchoolBean implements Serializable {

	/**
	 * Fixed serial id, so the bean read from the Intent matches the one written.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
