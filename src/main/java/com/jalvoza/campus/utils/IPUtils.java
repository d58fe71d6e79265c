/*
 * Holds the base urls of the backend services and the full endpoint urls built from them by string
 * concatenation. The built fields are computed once, during class initialization and in
 * declaration order. So each base must be declared above the fields that use it, and reassigning a
 * non-final base such as domain does not change urls already built.
 */
package com.jalvoza.campus.utils;

/**
 * 
 * 各接口端口:
 * aam_ip:						50012
 * ip13:						50003
 * ip13_todayTask:				50011
 * yade_detail:	   				50015
 * zhucexieyi:					50005
 * domain:	       				50012
 * dingyue:						50015
 * mobclick_url:				50016
 */
public class IPUtils {

	public static boolean showZYC = false;// 初注册协议是否显示改版后的样式
	
	public static String aam_ip = "http://203.0.113.12:50012";
	public static String domain = "http://203.0.113.12:50012";
	public final static String app_news = "http://203.0.113.10:8080";
	public static String ip13 = "http://203.0.113.12:50003";
	public static String ip13_todayTask = "http://203.0.113.12:50011";
	public static String yade_detail = "http://203.0.113.12:50015/campus_cms/cmswap/proginfoListClient";
	public static String zhucexieyi = "http://203.0.113.12:50005/AndSchoolPortal/client/provision.action";
	public static final String mkt_url = "http://203.0.113.11:18083/mkt/service/proxy";
	public static String dingyue = "http://203.0.113.12:50015";
	private static String mobclick = "http://203.0.113.12:50016/stats_campus/";
	public static String gift_detail = "http://203.0.113.12:50015/mkt/wap/gift/list?";
	
	/**
	 * Not final, unlike most built urls, so callers may replace it at run time.
	 */
	public static String hp_ad_ip = domain+"/andschoolportal/client/index.action?method=adsScroll";
	/**
	 * Ends with "tokenId=", so the caller appends the token value; the other fields ending in "="
	 * are completed the same way.
	 */
	public static String dingyue_ip = dingyue+"/campus_cms/cmswap/subScriberList?tokenId=";
	public static String mydingyue_ip = dingyue+"/campus_cms/cmswap/mySubScriber?tokenId=";
	public static final String hp_app_ip = domain+"/andschoolportal/client/index.action?method=columnList";
	public static final String hp_news_ip = domain+"/andschoolportal/client/index.action?method=infoList&page_size=5&current_page=1";
	public static final String news_detail_ip = domain+"/andschoolportal/client/index.action?method=infoDetail&id=";
	public static final String school_list_ip = ip13+"/enroll/api/school/getSchool";
	public static final String user_schoolinfo_ip = ip13+"/enroll/api/user/getUser?userId=";
	public static final String edit_app_view_ip = domain+"/andschoolportal/client/index.action?method=navigationList&version_no=2.0";
	
	public static final String answer_url = ip13_todayTask+"/todayTask/wap/question/checkAnswerToday";
	public static final String update_clent = domain+"/andschoolportal/client/index.action?method=updateVersion";
    public static final String gift_url = aam_ip+"/mkt/getLottery?tokenId=";
    /**
     * mobclick already ends with a slash, so "common/proxy" is appended without one.
     */
    public static final String mobclick_url = mobclick+"common/proxy";
    public static final String titleBg = domain+"/andschoolportal/client/index.action?method=getBgConfig";
	public static final String history_feedBack= ip13_todayTask+"/todayTask/wap/feedback/index?tokenId=";
	/**
	 * Same endpoint as titleBg with an extra byType parameter selecting the loading image.
	 */
	public static final String lauchImg = domain+"/andschoolportal/client/index.action?method=getBgConfig&byType=loadingImg";
            
}
