package com.jalvoza.campus.plugin;

import java.io.Serializable;

/**
 * Serializable so it can travel as the "plugin" Intent extra. The serialVersionUID is fixed at 1,
 * so changing the fields changes what sender and receiver must agree on.
 */
public class PluginInfoBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	//插件ID
	public String PLUGINID;
	//客户端包地址
	public String CLIENTURL;
	//客户端版本号
	public String CLIENTVER;
	//是否强制更新
	public String FORCEUPDATE;
	//插件名称
	public String NAME;
	//插件包名
	public String PLUGNAME;
	//插件大小
	public String PLUGSIZE;
	//更新插件包内容描述
	public String UPDATECONTENT;
	//插件属性
	public String PROPERTY;
}
