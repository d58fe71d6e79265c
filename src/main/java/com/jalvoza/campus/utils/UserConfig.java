/*
 * Preference key names for the user's school, department and class.
 */
package com.jalvoza.campus.utils;

public class UserConfig {

    /** 学校*/
    public static final String USER_YUAN_NAME = "user_yuan_name";
    /** 学院*/
    public static final String USER_XI_NAME = "user_xi_name";
    /** 班级*/
    public static final String USER_CLASS_NAME = "user_class_name";
}
