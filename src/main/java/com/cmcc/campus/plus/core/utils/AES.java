/*
 * Each call builds a fresh Cipher, so no cipher state is shared between threads. encrypt turns any
 * failure into an IllegalStateException. decrypt never throws on bad input: wrong Base64, a wrong
 * length or bad padding all make it hand the input back.
 */
package com.cmcc.campus.plus.core.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Description: AES加解密</p>
 * The envelope of the account server's requests and answers and of the strings kept in the
 * preferences: cipher "AES/ECB/PKCS5Padding" with the fixed 16-byte key {@link #KEY}
 * ("CampusPlusAES128", ASCII bytes) over the UTF-8 bytes of the text; the cipher text is carried
 * as Base64 in one line (no wrapping, with '=' padding, standard alphabet, the same as
 * java.util.Base64.getEncoder()).
 * Null and "" are returned as they are; decrypt returns text that is not such an envelope
 * unchanged.
 */
public class AES {
	private static final String KEY = "CampusPlusAES128";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// AES needs a key of exactly 16, 24 or 32 bytes; a constant of any other length would make
		// every call fail.
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("US-ASCII"), "AES"));
		return cipher;
	}

	public static String encrypt(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		try {
			// ECB with a fixed key means equal texts always produce equal cipher texts.
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		try {
			// The trim lets stored text with surrounding whitespace or a trailing newline still
			// decrypt.
			byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), Base64.NO_WRAP));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			// not encrypted by encrypt(): keep it as it is
			return text;
		}
	}
}
