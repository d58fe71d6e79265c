/*
 * Public-field holder for client update details, where status, forced and isUpdate are ints and
 * the version fields are strings.
 */
package com.jalvoza.campus.activity.userinfo.bean;

public class UpdateClientBean {
	
	public String id;
	public int status;
	public String version_no;
	public String version_name;
	public String version_desc;
	public String download_url;
	public String app_type;
	public int forced;
	public int isUpdate;
}
