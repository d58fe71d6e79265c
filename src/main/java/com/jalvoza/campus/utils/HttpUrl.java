/*
 * Holds server base urls and rewrites request urls to point at an override server. REG_HOST copies
 * IPUtils.aam_ip once, during class initialization, and REG_URL is built from that copy, so
 * reassigning one field later does not change the other.
 */
package com.jalvoza.campus.utils;

import java.util.Locale;

public class HttpUrl {
	public static String REG_HOST = IPUtils.aam_ip;
	public static String REG_URL = REG_HOST+"/aam/rpc";
	public static String Message_HOST = "http://203.0.113.10:8080";

	/**
	 * Every HTTP request goes through here. When the system property "campus.server" is set
	 * (e.g. http://127.0.0.1:8765), the scheme, host and port of an http(s) url are replaced by
	 * it and path, query and fragment are kept. Unset, or a null or non-http url: unchanged.
	 */
	public static String route(String url) {
		String server = System.getProperty("campus.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		String lower = url.toLowerCase(Locale.US);
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			return url;
		}
		int end = url.indexOf("://") + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(end);
	}
}
