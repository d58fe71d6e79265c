/*
 * Delegates every operation to an inner org.json object. The get methods throw this package's
 * JSONException with org.json's message when a key is missing or has the wrong type. The opt
 * methods never throw and fall back to a default. Nested objects and arrays come back wrapped, and
 * wrappers passed to put are unwrapped first.
 */
package com.vellenix.campus.json;

/**
 * An unordered collection of name/value pairs, parsed leniently (unquoted keys and single
 * quotes are accepted). getString gives any value, numbers included, as text. Backed by
 * Android's org.json.
 */
public class JSONObject {
	/**
	 * Package-private so unwrap and JSONArray can reach the inner object.
	 */
	final org.json.JSONObject map;

	public JSONObject() {
		this.map = new org.json.JSONObject();
	}

	/**
	 * Construct a JSONObject from a source JSON text string.
	 */
	public JSONObject(String source) throws JSONException {
		try {
			this.map = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	JSONObject(org.json.JSONObject map) {
		this.map = map;
	}

	public String getString(String key) throws JSONException {
		try {
			return this.map.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * True for a key whose value is JSON null as well.
	 */
	public boolean has(String key) {
		return this.map.has(key);
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		try {
			return new JSONObject(this.map.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(this.map.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * Gives "" for a missing key.
	 */
	public String optString(String key) {
		return this.map.optString(key);
	}

	/**
	 * Gives 0 for a missing key or a value that cannot be read as a number.
	 */
	public int optInt(String key) {
		return this.map.optInt(key);
	}

	public JSONObject optJSONObject(String key) {
		org.json.JSONObject o = this.map.optJSONObject(key);
		// Null for a missing key or a value that is not an object; optJSONArray works the same
		// way.
		return o == null ? null : new JSONObject(o);
	}

	public JSONArray optJSONArray(String key) {
		org.json.JSONArray a = this.map.optJSONArray(key);
		return a == null ? null : new JSONArray(a);
	}

	/**
	 * Put a key/value pair in the JSONObject. A null value removes the key.
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		try {
			// org.json rejects a null key and a NaN or infinite number, which surface as
			// JSONException.
			this.map.put(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public String toString() {
		return this.map.toString();
	}

	/**
	 * put("a", new JSONArray().put(1)) stores the inner org.json array, so toString gives
	 * {"a":[1]}. Any other value is passed through as it is.
	 */
	static Object unwrap(Object value) {
		if (value instanceof JSONObject) {
			return ((JSONObject) value).map;
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).list;
		}
		return value;
	}
}
