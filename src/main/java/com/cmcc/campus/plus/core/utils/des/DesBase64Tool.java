/*
 * Wraps Des so that callers get "" instead of an exception. Encrypting always yields padded
 * output, but from decryptDES an empty result may mean either a failure or an empty original text.
 */
package com.cmcc.campus.plus.core.utils.des;

import javax.crypto.Cipher;

/**
 * <p>Description: DES加解密（Base64文本）</p>
 * The cipher of {@link Des}; failures give "".
 */
public class DesBase64Tool {

	public static String encryptDES(String data, String key) {
		try {
			return Des.encryptDES(data, key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decryptDES(String data, String key) {
		try {
			// Decodes the same one-line Base64 that encryptDES produces.
			byte[] decrypted = Des.cipher(Cipher.DECRYPT_MODE, key)
					.doFinal(android.util.Base64.decode(data, android.util.Base64.NO_WRAP));
			return new String(decrypted, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
