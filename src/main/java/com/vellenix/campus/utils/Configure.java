/*
 * Holds fixed server URL constants: two full page addresses, a base path for HTML pages and a base
 * path for interface calls.
 */
package com.vellenix.campus.utils;

/**
 * 配置库
 *
 */
public class Configure {
    public static final String ORI_EXTRANET_URI = "http://203.0.113.10:50002/timetable/html/plateOne/welcomePage.html";
    public static final String ORI_MAIN_URI = "http://203.0.113.10:50002/timetable/html/plateOne/myouth.html";
    public static final String CONTACT_EXTRANET_BASE_URI = "http://203.0.113.10:50002/timetable/html/";
    public static final String INTERFACE_URI ="http://203.0.113.10:50002/interface/";
}
