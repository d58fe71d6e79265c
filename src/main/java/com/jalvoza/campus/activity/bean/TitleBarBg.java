/*
 * Public-field record of a status and background image, type and colour.
 */
package com.jalvoza.campus.activity.bean;

public class TitleBarBg {
	
	public String status;
	public String bgImg;
	public String bgType;
	public String bgColor;

}
