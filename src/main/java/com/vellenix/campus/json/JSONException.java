/*
 * Checked exception with a message only; the JSON wrappers rethrow org.json errors as this type
 * with the same message.
 */
package com.vellenix.campus.json;

/**
 * The JSONException is thrown by the JSON classes when things are amiss.
 */
public class JSONException extends Exception {
	/**
	 * Fixed serialVersionUID keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
