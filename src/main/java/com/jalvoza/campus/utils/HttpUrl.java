package com.jalvoza.campus.utils;

public class HttpUrl {
	public static String REG_HOST = IPUtils.aam_ip;
	public static String REG_URL = REG_HOST+"/aam/rpc";
	public static String Message_HOST = "http://203.0.113.10:8080";
}
