/*
 * Holds form fields in insertion order and writes them through toString as a url-encoded body,
 * which FinalHttp sends with a post.
 */
package com.cylalix.wicity.core.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a FinalHttp POST.
 */
public class AjaxParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public AjaxParams(String key, String value) {
		// The only way to set a field, so a body holds exactly one pair.
		params.put(key, value);
	}

	/** The fields url-encoded as a form body. */
	public String toString() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Key and value are UTF-8 url-encoded, so ("name", "a b") becomes name=a+b; a null
				// value is sent as an empty string.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
		return body.toString();
	}
}
