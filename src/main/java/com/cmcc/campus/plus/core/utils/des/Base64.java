package com.cmcc.campus.plus.core.utils.des;

/**
 * <p>Description: DES密钥</p>
 */
public class Base64 {
	/**
	 * Key of the locally kept password and user table ({@link Des}, {@link DesBase64Tool}).
	 */
	public static String desKey = "cAmPu5k8";
}
