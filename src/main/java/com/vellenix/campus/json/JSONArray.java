/*
 * Wraps an org.json array and turns its checked org.json exceptions into this package's
 * JSONException, keeping the message. Elements read back come as JSONObject wrappers.
 */
package com.vellenix.campus.json;

/**
 * An ordered sequence of values. Backed by Android's org.json.
 */
public class JSONArray {
	/**
	 * Package-private so JSONObject.unwrap can get at the inner array.
	 */
	final org.json.JSONArray list;

	public JSONArray() {
		this.list = new org.json.JSONArray();
	}

	JSONArray(org.json.JSONArray list) {
		this.list = list;
	}

	public int length() {
		return this.list.length();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(this.list.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject optJSONObject(int index) {
		org.json.JSONObject o = this.list.optJSONObject(index);
		// Gives null when the index is out of range or the element is not an object.
		return o == null ? null : new JSONObject(o);
	}

	/**
	 * Append a value.
	 */
	public JSONArray put(Object value) {
		// Unwrapping stores a nested wrapper as its org.json value, so toString prints it as JSON.
		this.list.put(JSONObject.unwrap(value));
		return this;
	}

	public String toString() {
		return this.list.toString();
	}
}
