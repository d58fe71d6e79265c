package com.jalvoza.campus.activity.bean;

public class YMPrizeReuslt {
	
	public String userId;  //用户ID
	public String couponId;  //优惠券ID
	public String couponUrl;  //图片链接
	public String couponMainTitle;  //主标题
	public String couponSubTitle;  //副标题
	public String couponDesc;  //优惠券描述
	/**
	 * Seconds, so multiply by 1000 before passing it to Date or other millisecond-based APIs.
	 */
	public String sendDt;  //发送时间（秒单位）
	public String isSend;  //是否发放
	public String isExch;  //是否兑换
	public String couponDt;  //过期时间
	public String couponName;  //名称
	
	public String mktId;  //来源ID
	public String sendReason;  //来源描述
	public String prizeId;  //抽奖ID
	public String prizeName;  //抽奖标题
	public String prizeDesc;  //同couponDesc
	public String prizeUrl;  //图片链接
	public String exchId;  //兑换ID
    public String exchDt;  //兑换时间
    public String exchExpireTip;  //兑换过期文案
    
    /**
     * Holds the text "0" or "1", so compare it as a String, not a number.
     */
    public String isExpire;  //是否过期 	0未过期 1已过期

}
