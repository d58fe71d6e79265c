/*
 * cipher is shared by encryptDES here and by the decrypt side in DesBase64Tool, so both always
 * derive the same 8-byte key from a key string.
 */
package com.cmcc.campus.plus.core.utils.des;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * <p>Description: DES加密</p>
 * "DES/ECB/PKCS5Padding" over the UTF-8 bytes of the text, the cipher text as one-line Base64.
 * The key is the UTF-8 bytes of the key string, cut or zero-padded to 8 bytes. The same text and
 * key always give the same cipher text.
 */
public class Des {

	static Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = new byte[8];
		// Example: the key "abcde" gives the bytes a b c d e 0 0 0. A 10-byte key keeps only its
		// first 8 bytes, so keys that share those 8 bytes act as the same key.
		byte[] given = key.getBytes("UTF-8");
		System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
		return cipher;
	}

	/**
	 * Any failure propagates, including the NullPointerException from null data or a null key.
	 */
	public static String encryptDES(String data, String key) throws Exception {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
		return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
	}
}
