/*
 * Holds the broadcast action strings for login success and failure, sign-in success, logout
 * success and closing login-related screens; sender and listener must use the same constant to
 * match.
 */
package com.cmcc.campus.plus.core.config;

/**
 * The two login-success actions use different strings, so listening for one does not catch the
 * other.
 */
public class BroadcastMessageConfig {

	/***
	 * 用户登录成功广播
	 */
	public static final String CMCC_LOGIN_SUCCESS = "com.jalvoza.campus.cmcc_login_success";

	/***
	 * 用户登录失败广播
	 */
	public static final String CMCC_LOGIN_FAIL = "com.jalvoza.campus.cmcc_login_fail";

	/***
	 * 用户签到成功
	 */
	public static final String CAMPUS_SIGN_SUCCESS = "com.jalvoza.campus.sign_success";

	/***
	 * 用户登录成功广播
	 */
	public static final String CAMPUS_LOGIN_SUCCESS = "com.jalvoza.campus.login_success";

	/***
	 * 退出成功
	 */
	public static final String CAPUS_LOGOUT_SUCCESS = "com.jalvoza.campus.action.LOGOUT_SUCCESS";

	/***
	 * 关闭与登录相关页面的广播
	 */
	public static final String CAPUS_LOGIN_CLOSE = "com.jalvoza.action.LOGIN_CLOSEE";

}
