/*
 * Names the keys under which the client keeps settings and user state: update details, selected
 * and current city, ad page, login and CMCC binding, profile, feature flags and home display.
 * DEFAULT_Nationwide_CityCode holds a numeric city code string rather than a key name. Keys are
 * case-sensitive. Renaming a string leaves data saved under the old one unread, so existing
 * strings must stay as they are. Two constants sharing a string would read and write the same
 * entry.
 */
package com.cmcc.campus.plus.core.config;

/**
 * The banner comments only group the constants by feature in the source; they have no effect on
 * the stored key strings.
 */
public class PreferencesConfig {
	
	
	/**  通用的 -- 相关数据**/
	
	/**    显示更新提示框的签名MD5码   **/
	public final static String curClientMd5 = "cur_client_md5";
	
	/**   最新版本Md5码    **/
	public final static String newClientMd5 = "new_client_md5";
	
	/**   更新客户端的版本号   **/
	public final static String newVersion = "new_version";
	
	/**   旧版本号   **/
	public final static String oldVersion = "old_version";
	
	/**  是否更新用户信息**/
	public final static String isUpdateUserInfo = "is_update_userinfo";
	
	/**  更新程序更新地址**/
	public final static String clientUrl = "client_url";
	
	/**  更新补丁包更新地址**/
	public final static String clientPatchUrl = "client_patch_url";
	
	/**  更新程序更新内容**/
	public final static String clientUpdateContent = "clientUpdateContent";
	
	/**  更新程序构建地址**/
	public final static String client_bulid_Url = "bulid_url";
	
	/**  程序是否强制更新**/
	public final static String isForceUpdate = "is_force_update";
	
	/**  是否强制下载**/
	public final static String isForceDownload = "is_force_download";
	
	/**   当前选择城市的cityCode***/
	public final static String CityCode = "citycode";
	
	/**   当前选择城市的cityName***/
	public final static String CityName = "cityname";
	
	/**   当前所在城市的cityCode***/
	public final static String CurrCityCode = "curr_citycode";
	
	/**   当前所在城市的cityName***/
	public final static String CurrCityName = "curr_cityname";
	
	/**   默认城市的cityCode***/
	public final static String DEFAULT_Nationwide_CityCode = "500000";

	/**   最后一次调用天气接口的时间***/
	public final static String weather_time = "weather_time";
	
	/**   最后一次调用天气接口的返回***/
	public final static String weather_Data = "weather_Data";

	/**  是否是第一次进入该版本***/
	public final static String isFirstLogin = "is_first_login";
	
	/**  是否已注册***/
	public final static String isRegister = "is_register";
	
	/** 是否是版本更新 */
	public final static String IS_FIRST = "is_first";
	
	/**  是否需要加载消息***/
	public final static String IS_NEED_LOAD_MSG = "is_need_load_msg";
	
	/**  是否是第一次启动程序***/
	public final static String isFisrtLauncher = "is_first_launcher";
	
	/** 客户端的进入的版本号 */
	public final static String LEYOU_VERSION_CODE = "leyou_version_code";
	
	/** 通道ID */
	public final static String CHANNEL_ID = "channel_id";
	
	/**
	 * Stored under is_push_message, a key separate from channel_id, so each value is read and
	 * written on its own.
	 */
	public final static String IS_PUSH_MESSAGE = "is_push_message";
	
	/** 是否被用户激活 */
	public final static String IsActivated = "IsActivated";
	
	
	/**  广告页 **/
	
	public final static String Ad_url = "adurl";
	
	/**
	 * The ad keys all start with "ad"; adurllog is a separate entry from adurl, so writing one
	 * leaves the other unchanged.
	 */
	public final static String Ad_url_log = "adurllog";
	
	public final static String Ad_name = "adname";
	
	public final static String Ad_time = "adtime";
	
	public final static String Ad_client_rule = "adclientrule";
	
	
	/**
	 * Key for a stored time, with get_run_app_info_time below kept as a distinct entry.
	 */
	public final static String getAppInfoTime = "get_app_info_time";
	
	public final static String getRunAppInfoTime = "get_run_app_info_time";
	
	
	/**  登录次数**/
	public final static String loginTimes = "loginTimes";
	
	
	/**   安装包大小 **/
	public final static String pkg_size = "pkg_size";
	
	/**
	 * pkg_maxsize, pkg_cursize and pkg_pathsize are separate keys from pkg_size, so each size is
	 * stored independently.
	 */
	public final static String pkg_maxsize = "pkg_maxsize";
	
	public final static String pkg_cursize = "pkg_cursize";
	
	//是否处理完预读数据
	public final static String isProReadData = "is_pro_read_data";
	
	public final static String pkg_pathsize = "pkg_pathsize";
	

	
	/**    登陆-- 相关数据**/
	
	/** 缓存中是否保存密码 */
	public final static String isSavePwd = "is_save_pwd";
	
	/** 上次登录账号 */
	public final static String USER_mobnum = "phone";
	
	
	/**
	 * Kept under sim_phone, separate from the phone key of USER_mobnum, so the two numbers can
	 * differ.
	 */
	public final static String SIM_mobnum = "sim_phone";
	
	/** 上次登录密码 */
	public final static String USER_password = "userpassword";
	
	
	/** 是否登录了 */
	public final static String isLogin = "is_login";
	
	/** 是否开启自动登录 */
	public final static String isAutoLogin = "is_auto_login";
	
	/**
	 * CMCC account and password live under their own keys, apart from the phone and userpassword
	 * keys used for the app login.
	 */
	public final static String CMCC_Account = "cmcc_account";
	
	public final static String CMCC_Password = "cmcc_password";
	
	/**
	 * The CMCC binding flags (first bind, auto login, bound) use distinct cmcc_ keys and are not
	 * tied to isAutoLogin.
	 */
	public final static String CMCC_IsFirstBind ="cmcc_isfirstbind";
	
	public final static String CMCC_IsAutoLogin ="cmcc_isautologin";
	
	/**
	 * Unlike most neighbours, the key string matches the constant name exactly, in mixed case.
	 */
	public final static String userExitLogin = "userExitLogin";
	
	public final static String CMCC_IsBind ="cmcc_isbind";
	

	/** 是否选择了城市 */
	public final static String IsSelectCity = "isselected_city";
	
	
	
	/**  个人信息sp存入字段 -- 相关数据**/
	
	/** 上次登录QQ */
	public final static String QQ_openid = "qqopenid";
	
	/** QQ授权token */
	public final static String QQ_taken = "qqtaken";
	
	/**
	 * QQ login flag stored beside the qqopenid and qqtaken keys above.
	 */
	public final static String isQQLogin = "is_qq_login";
	
	
	/**   SessionId**/
	public final static String USER_usessionid = "usertokenId";
	
	/** TGC_Ticket */
	public final static String USER_tgc_ticket = "ticket";
	
	/**
	 * Named passportid but stored under user_ticket, which differs from the ticket key of
	 * USER_tgc_ticket; look keys up by constant.
	 */
	public final static String USER_passportid = "user_ticket";
	
	/** 用户状态 */
	public final static String USER_userstatus = "userstatus";
	
	/** 用户信息  用户名*/
	public final static String USER_username = "username";
	
	/**
	 * Stored under user_userId, distinct from the username key of USER_username.
	 */
	public final static String USER_userId = "user_userId";
	
	/** 用户信息  用户账号*/
	public final static String USER_account = "useraccount";
	
	/** 用户信息  用户类型*/
	public final static String userType = "userType";
	
	/** 用户信息  用户性别*/
	public final static String userSex = "userSex";
	
	/** 用户信息  用户邮箱*/
	public final static String USER_mail = "mail";
	
	/** 用户信息  用户动态密码 */
	public final static String USER_dynamicCode = "userdynamiccode";
	
	/** 用户信息  用户最小logo地址*/
	public final static String USER_userlogourl = "userlogourl";
	
	/** 用户信息  用户最大logo地址*/
	public final static String USER_userlogourl_big = "userlogourl_big";
	
	/** 用户信息  用户登录后的最大logo地址*/
	public final static String USER_userLoginlogourl = "userLoginlogourl";

	
	
	/**   是否认证 **/
	public final static String realNameAuthStatus = "realNameAuthStatus";
	
	
	/** 用户信息  婚姻状况 */
	public final static String userLoginMaritalstatus = "userLoginMaritalstatus";
	
	/** 用户信息  兴趣爱好 */
	public final static String userLoginLike = "userLoginLike";
	
	/** 用户信息  职业*/
	public final static String userLoginProfession = "userLoginProfession";
	
	/** 用户信息  出生日期*/
	public final static String userLoginBirthday = "userLoginBirthday";
	
	/** 用户信息  所在城市 */
	public final static String userLoginCity = "userLoginCity";
	/** 用户信息  血型*/
	public final static String userLoginBlood = "userLoginBlood";
	
	/** 用户信息  个性签名 */
	public final static String userLoginSign = "userLoginSign";

	
	
	
	/**
	 * Key first_home_in, separate from the other first-entry flags such as is_first_vio.
	 */
	public final static String firstHomeIn = "first_home_in";
	
	

	/** 违章查询第一次进入***/
	public final static String isFirstVio = "is_first_vio";
	
	/** 违章查询第一次进入***/
	public final static String isFirstFKVio = "is_first_fk_vio";
	
	/**
	 * These two keys have no slot number; the keys after them come in two slots suffixed 1 and 2,
	 * four keys per slot, so a third slot would need four new keys.
	 */
	public final static String VIOLATE_DABH = "violate_dabh";
	
	public final static String VIOLATE_JSZH = "violate_jszh";
	
	public final static String VIOLATE_CURNUM1 = "violate_curNum1";
	
	public final static String VIOLATE_CPHM1 = "violate_cphm1";
	
	public final static String VIOLATE_SBDM1 = "violate_sbdm1";
	
	public final static String VIOLATE_TYPE1 = "violate_type1";
	
	public final static String VIOLATE_CURNUM2 = "violate_curNum2";
	
	public final static String VIOLATE_CPHM2 = "violate_cphm2";
	
	public final static String VIOLATE_SBDM2 = "violate_sbdm2";
	
	public final static String VIOLATE_TYPE2 = "violate_type2";
	
	/**
	 * Declared in the violation block, but its string has no violate_ prefix.
	 */
	public final static String ZHIFU_MOBILE = "zhifu_mobile";
	
	/** 双色球第一次登录***/
	public final static String isFirstSSQ = "is_first_ssq";

	
	
	
	/**
	 * The key keeps the mixed-case string IsfirstGuide and must be written exactly.
	 */
	public final static String IsfirstGuide = "IsfirstGuide";
	
	public final static String LOADING_DATE = "loading_date";
	
	public final static String IS_LOADING = "is_loading";
	
	public final static String IS_LOADING_URL = "is_loading_url";
	
	/**
	 * A separate key from is_loading_url, so writing one never overwrites the other.
	 */
	public final static String IS_LOADING_URL_OLD = "is_loading_url_old";
	
	/** 每天的第一次的时间 */
	public final static String FAST_DATETIME = "fast_datetime";
	
	/** 定位城市编码 */
	public final static String FPP_CITY_CODE = "fpp_city_code";
	
	/**
	 * The cpt_ keys share a prefix; CPT_TRADE_STATISTICS is stored as cpt_trade_statics, not a
	 * copy of its constant name.
	 */
	public final static String CPT_KTing = "cpt_KTing";
	
	public final static String CPT_isLogin = "cpt_isLogin";
	
	public final static String CPT_TRADE_OMIT = "cpt_trade_omit";
	
	public final static String CPT_TRADE_STATISTICS = "cpt_trade_statics";
	
	public final static String CPT_TRADE_isFold = "cpt_trade_isfold";
	
	public final static String CPT_TRADE_ISSUE = "cpt_trade_issue";
	
	/** 流量订购成功与否 */
	public final static String Is0Liuliang = "Is0Liuliang";
	
	
	/** 资费信息与否已经加载 */
	public final static String is10088Able = "is_10088_able";
	
	/** 客户端是否可供下载 */
	public static final String isApkAvaiable = "is_apk_avaiable";
	
	
	
	/**   主页-- 相关数据**/
	public final static String APP_VERSION_CODE = "app_version_code";
	
	/**
	 * Font size and position are stored as two keys, so setting one does not update the other.
	 */
	public final static String NEWSPAPERS_FONTSIZE_SIZE = "newspapers_fontsize_size";
	
	public final static String NEWSPAPERS_FONTSIZE_POSITION = "newspapers_fontsize_position";
	
	/**
	 * Key cache_size, sitting in the home-page group with the font keys.
	 */
	public final static String CACHE_SIZE = "cache_size";
	
	
	/** 最后一次支付使用的支付 */
	public final static String PAY_TYPE_LAST = "pay_type_last";
	
}
