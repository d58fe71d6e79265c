package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform names (the SDK is not to be had).
 */
public enum SHARE_MEDIA {
	/**
	 * Umeng lists many more.
	 */
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SMS
}
