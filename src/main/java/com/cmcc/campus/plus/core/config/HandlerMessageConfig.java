/*
 * Defines integer codes that message handling uses to tell authentication, city list, favorites
 * and address results apart. Every value is distinct and falls between 1000001 and 1000021.
 */
package com.cmcc.campus.plus.core.config;

/**
 * 消息处理机制常量配置类
 */
public class HandlerMessageConfig {

	/** 认证相关模块 **/

	public static final int AUTHOR_CMCC_APPLY_DYNAMICPASSWORD = 1000001;
	public static final int AUTHOR_CMCC_APPLY_DYNAMICLOGIN = 1000002;
	public static final int AUTHOR_CMCC_ALREADYLOGIN = 1000003;
	public static final int AUTHOR_CMCC_NOTLOGIN = 1000004;
	public static final int AUTHOR_CMCC_BINDINGACCOUNT = 1000005;
	public static final int AUTHOR_CMCC_UNBINDINGACCOUNT = 1000006;
	public static final int AUTHOR_CMCC_APPLY_LOGINOUT = 1000007;

	/** 个人信息模块 **/
	/** 获取城市列表 */
	public static final int USERINFO_MODIFY_GETCITYLIST = 1000015;

	
	/** 我的收藏 **/
	public final static int COLLECTION_SETTING_SUCCESS = 1000013;
	/**
	 * Values are not in file order, with 1000013 and 1000014 declared after 1000015, so check
	 * every code before adding one.
	 */
	public final static int COLLECTION_SETTING_FAIL = 1000014;
	
	
	/** 首页 **/
	/** 获取地址 **/
	public final static int LAUNCHER_GET_ADDRESS = 1000021;
}
