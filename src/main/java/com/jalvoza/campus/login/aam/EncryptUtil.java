/*
 * Encrypts and decrypts account fields through DesBase64Tool, using one shared instance from
 * getInstance. encode takes the tool's Base64 text, turns it back into cipher bytes and re-encodes
 * them with DEFAULT, so the output carries the line breaks the scheme describes. decode hands the
 * text straight to the tool.
 */
package com.jalvoza.campus.login.aam;

import android.util.Base64;

import com.cmcc.campus.plus.core.utils.des.DesBase64Tool;

/**
 * 账号字段加解密（account rpc 的 account / phone / email / password 字段）
 * <p>
 * Scheme, shared with the account server:
 * <ul>
 * <li>cipher "DES/ECB/PKCS5Padding" over the UTF-8 bytes of the value (the cipher of
 * {@link com.cmcc.campus.plus.core.utils.des.Des});</li>
 * <li>key: the UTF-8 bytes of the key string, cut or zero-padded to 8 bytes; the app uses
 * {@link #USER_SERCRETKEY} (8 ASCII characters, so its bytes are the key as they are);</li>
 * <li>text: android.util.Base64 DEFAULT of the cipher bytes: standard alphabet, '=' padding,
 * a "\n" after every 76 characters and one at the end. Some callers strip the "\n".</li>
 * </ul>
 * decode accepts the text with or without the line breaks (the decoder skips them), as
 * java.util.Base64's MIME decoder does. Failures give "".
 */
public class EncryptUtil {

	/**
	 * Key of the account fields. A stand-in value: the server reads the same constant.
	 */
	public static final String USER_SERCRETKEY = "uSeRk3y8";

	private static EncryptUtil sInstance;

	/**
	 * The instance is created on the first call and reused after that; it holds no state of its
	 * own.
	 */
	public static EncryptUtil getInstance() {
		if (sInstance == null) {
			sInstance = new EncryptUtil();
		}
		return sInstance;
	}

	private EncryptUtil() {
	}

	public String encode(String value, String key) {
		String oneLine = DesBase64Tool.encryptDES(value, key);
		// Decoding and then re-encoding leaves the cipher bytes unchanged and changes only the
		// line layout.
		return Base64.encodeToString(Base64.decode(oneLine, Base64.NO_WRAP), Base64.DEFAULT);
	}

	public String decode(String value, String key) {
		return DesBase64Tool.decryptDES(value, key);
	}
}
