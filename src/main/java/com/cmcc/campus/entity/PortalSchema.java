/*
 * Serializable data object describing a portal entry. It holds the entry's type, display mode,
 * version, download address, logos, styles, widget id, subtitle, screen size, request URL and
 * direct URL, plus a list of ParamSchema parameters. It has only plain fields with getters and
 * setters and performs no parsing or checks, so each field stays null until its setter is called.
 */
package com.cmcc.campus.entity;

import java.io.Serializable;
import java.util.List;

public class PortalSchema implements Serializable {

	private static final long serialVersionUID = 7258253762809925435L;

	// 门户入口
	private String portaltype;
	/**
	 * 显示方式
	 */
	private String displayMode;
	
	private String version; // 软件版本号
	private String downloadurl; // 下载地址
	private String biglogo; // 大图标
	private String clientstyle; 
	/**
	 * The field name starts with a capital letter, while its accessors are getWapStyle and
	 * setWapStyle.
	 */
	private String WapStyle;
	
	private String widgetid; //widgetid
	private String smalllogo; //小图标
	private String subtitle;
	private String needvisitparam;
	
	private String screensize;
	// 请求接入Url
	private String url;
	
	/**
	 * Stored and returned separately from url; neither value is derived from the other.
	 */
	private String directUrl;

	public String getDirectUrl() {
		return directUrl;
	}

	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}

	public String getPortaltype() {
		return portaltype;
	}

	public void setPortaltype(String portaltype) {
		this.portaltype = portaltype;
	}

	/**
	 * getParamList returns this same list, so changes a caller makes to it are seen here.
	 */
	private List<ParamSchema> paramList; // 参数集合

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWapStyle() {
		return WapStyle;
	}

	public void setWapStyle(String wapStyle) {
		WapStyle = wapStyle;
	}

	public String getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getBiglogo() {
		return biglogo;
	}

	public void setBiglogo(String biglogo) {
		this.biglogo = biglogo;
	}

	public String getClientstyle() {
		return clientstyle;
	}

	public void setClientstyle(String clientstyle) {
		this.clientstyle = clientstyle;
	}

	public String getWidgetid() {
		return widgetid;
	}

	public void setWidgetid(String widgetid) {
		this.widgetid = widgetid;
	}

	public String getSmalllogo() {
		return smalllogo;
	}

	public void setSmalllogo(String smalllogo) {
		this.smalllogo = smalllogo;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Kept as an unparsed string; its value is not interpreted here.
	 */
	public String getNeedvisitparam() {
		return needvisitparam;
	}

	public void setNeedvisitparam(String needvisitparam) {
		this.needvisitparam = needvisitparam;
	}

	public List<ParamSchema> getParamList() {
		return paramList;
	}

	public void setParamList(List<ParamSchema> paramList) {
		this.paramList = paramList;
	}

	/**
	 * Screen size kept as a plain string, not split into numbers.
	 */
	public String getScreensize() {
		return screensize;
	}

	public void setScreensize(String screensize) {
		this.screensize = screensize;
	}

}
