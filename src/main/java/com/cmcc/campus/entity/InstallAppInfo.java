package com.cmcc.campus.entity;

/**
 * 软件应用详情
 */
public class InstallAppInfo {
	// 应用名称
	public String appName;
	// 包名
	public String packageName;
	// 首次安装时间
	public long firstInstallTime;
	// 最近更新时间
	public long lastUpdateTime;
	// 版本名字
	public String versionName;
	// 版本号
	public int versionCode;
}
