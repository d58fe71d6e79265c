/*
 * Holds the signed-in session in public static fields shared across the process: token, name, user
 * id, nickname, two password forms, ticket and unread count. All of these are null until assigned,
 * and a list of Activity objects sits alongside them.
 */
package com.jalvoza.campus.login.loginbean;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存登陆类信息
 * 
 */
public class LoginUserData {
	public static String LoginUserData_TokenId = null; // 标识符号

	public static String LoginUserData_Name = null; // 用户名字

	public static String LoginUserData_UserId = null; // 用户id

	public static String LoginUserData_NickName = null; // 用户昵称

	public static String LoginUserData_PassWord = null; // 用户密码

	public static String LoginUserData_PassWord_orig = null; // 原始密码

	public static List<Activity> signupActivityList = new ArrayList<Activity>();

	public static String UnreadCount = null; // 未读消息计数

	public static String LoginUserData_Ticket = null; // 票据
}
