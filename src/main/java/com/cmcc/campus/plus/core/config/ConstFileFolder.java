/*
 * Names the client operation-log folder as a path segment that already starts with a slash.
 */
package com.cmcc.campus.plus.core.config;

public class ConstFileFolder {
	
	public static final String CLIENT_OPTION_LOG = "/clientoptlogs"; //客户端日志文件夹
		
}
