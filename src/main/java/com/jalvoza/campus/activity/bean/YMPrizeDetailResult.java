package com.jalvoza.campus.activity.bean;

public class YMPrizeDetailResult {
	
	public String prizeId;  //礼品ID
	/**
	 * The counts and the hit rate are Strings; parse them before any arithmetic.
	 */
	public String prizeTotalNum;  //礼品总数
	public String prizeLeftNum;  //礼品剩余数
	public String prizeName;  //礼品名称
	public String prizeDesc;  //礼品描述
	public String prizeUrl;  //图片链接
	public String expireDt;  //过期时间（秒单位）
	public String prizeStatus;  //礼品状态
	public String prizeHitRate;//中奖率

}
