/*
 * Computes MD5 digests and Base64 text, using its own symbol table rather than a platform codec.
 * String inputs become bytes (UTF-8 unless a charset is named) and go to the byte-array methods.
 * md5String passes the 16-byte digest to asHexString to get 32 lowercase hex characters, and
 * MD5AndBase64Encode then Base64-encodes that hex text, not the raw digest. Caught charset and
 * algorithm exceptions are printed and leave the byte results null.
 */
package com.jalvoza.campus.login.aam;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加解密相关功能
 * 
 * 
 */
public class SecurityUtil {

	/**
	 * When encoding, a 6-bit value indexes symbols 0 to 63 directly; '=' at index 64 is the
	 * padding that the decoder finds with indexOf.
	 */
	private final static String base64_alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

	/**
	 * 表示为16进制的字符串
	 * 
	 * @param data
	 *            要传换的数据
	 * @return 16进制的字符串
	 */
	public static String asHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// With a byte argument, %x prints negatives as unsigned, so -1 becomes "ff" and each
			// byte gives exactly two digits.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * MD5摘要
	 * 
	 * @param data
	 *            原始数据
	 * @return 摘要
	 */
	public static byte[] md5(byte[] data) {
		byte[] result = null;
		try {
			MessageDigest msgDigest = MessageDigest.getInstance("MD5");
			msgDigest.update(data);
			result = msgDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * MD5摘要
	 * 
	 * @param value
	 *            原始数据
	 * @return 摘要
	 */
	public static byte[] md5(String value) {
		byte[] result = null;
		try {
			/* UTF-8编码 */
			byte[] data = value.getBytes("utf-8");
			result = md5(data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * MD5码并返回的是字符串
	 * 
	 * @param data
	 *            原始数据
	 * @return MD5码
	 */
	public static String md5String(byte[] data) {
		byte[] digest = md5(data);
		return asHexString(digest);
	}

	/**
	 * MD5码并返回的是字符串
	 * 
	 * @param value
	 *            原始数据
	 * @return MD5码
	 */
	public static String md5String(String value) {
		byte[] digest = md5(value);
		return asHexString(digest);
	}

	/**
	 * Base64解码
	 * 
	 * @param data
	 *            要解码的内容
	 * @return 解码后的内容
	 */
	public static byte[] base64Decode(String data) {
		/* input params check */
		if (data == null) {
			throw new IllegalArgumentException("data must not be null.");
		}

		byte[] ret = null;
		if (data.length() == 0) {
			ret = new byte[0];
		} else {
			final char[] chars = data.toCharArray();
			final int len = chars.length;
			// Each four characters yield three bytes, padding included, and the padding bytes are
			// trimmed later. A length that is not a multiple of 4 makes chars[i + k] run past the
			// end and throw ArrayIndexOutOfBoundsException.
			final byte[] result = new byte[(len * 3 / 4)];
			int resIndex = 0;
			for (int i = 0; i < len;) {
				int bits = 0;
				for (int k = 0; k < 4; k++) {
					int index = base64_alphabet.indexOf(chars[i + k]);
					// Four 6-bit values fill the low 24 bits, first character highest: "TWFu"
					// gives 19, 22, 5, 46, so bits is 0x4D616E, which the loop below writes as
					// 0x4D, 0x61, 0x6E.
					bits = (bits << 6) | index;
				}

				for (int j = 2; j >= 0; j--) {
					result[resIndex + j] = (byte) bits;
					bits >>>= 8;
				}
				i += 4;
				resIndex += 3;
			}

			/* remove the tail = */
			if (chars[len - 1] == '=') {
				// Two trailing '=' mean the last group held one real byte, so two are dropped; one
				// '=' drops one byte, so "TWE=" keeps 2 of its 3 buffered bytes.
				if (chars[len - 2] == '=') {
					ret = new byte[result.length - 2];
					for (int i = 0; i < result.length - 2; i++) {
						ret[i] = result[i];
					}
				} else {
					ret = new byte[result.length - 1];
					for (int i = 0; i < result.length - 1; i++) {
						ret[i] = result[i];
					}
				}
			} else {
				ret = result;
			}
		}
		return ret;
	}

	/**
	 * Base64解码
	 * 
	 * @param base64
	 *            要解码的内容（默认是Java的String的编码格式）
	 * @return 解码后的字符串
	 */
	public static String base64DecodeString(String base64) {
		byte[] data = base64Decode(base64);
		return new String(data);
	}

	/**
	 * Base64解码
	 * 
	 * @param base64
	 *            要解码的内容（base64原文用encoding指定的编码）
	 * @param encoding
	 *            要解码的内容编码
	 * @return 解码后的字符串
	 * @throws UnsupportedEncodingException
	 *             文档编码错误
	 */
	public static String base64DecodeString(String base64, String encoding)
			throws UnsupportedEncodingException {
		byte[] data = base64Decode(base64);
		return new String(data, encoding);
	}

	/**
	 * Base64编码(这里不用Android本身的Base64编码)
	 * 
	 * @param data
	 *            要编码的内容
	 * @return 编码后的内容
	 */
	public static String base64Encode(byte[] data) {
		/* input params check */
		if (data == null) {
			throw new IllegalArgumentException("data must not be null.");
		}

		String encoded = null;
		if (data.length == 0) {
			encoded = "";
		} else {
			final StringBuilder builder = new StringBuilder();

			int[] temp = new int[4];
			// len is the largest multiple of 3 within the length. The loop encodes those full
			// groups and the switch handles the 1 or 2 leftover bytes, so 5 bytes give one loop
			// pass plus case 2.
			final int len = data.length - data.length % 3;

			for (int i = 0; i < len; i += 3) {
				int bits = 0;
				for (int j = 0; j < 3; j++) {
					bits <<= 8;
					bits |= ((data[i + j]) & 0xff);
				}

				for (int i1 = 0; i1 < 4; i1++) {
					int index = (bits & 0x3F);
					temp[i1] = index;
					bits >>>= 6;
				}

				// temp was filled from the low six bits upward, so reading it backwards emits high
				// to low: 0x4D616E becomes 19, 22, 5, 46, which is "TWFu".
				for (int i1 = 3; i1 >= 0; i1--) {
					builder.append(base64_alphabet.charAt(temp[i1]));
				}
			}

			int index;
			switch (data.length % 3) {
			case 1:
				index = BitUtil.unsignedRightShift(data[(data.length - 1)], 2);
				builder.append(base64_alphabet.charAt(index));
				// The last byte's low 2 bits head the second symbol: (0x4D & 0x03) << 4 is 16,
				// which is 'Q', and "==" marks the two missing bytes.
				index = ((data[(data.length - 1)] & 0x03) << 4);
				builder.append(base64_alphabet.charAt(index));
				builder.append("==");
				break;
			case 2:
				index = BitUtil.unsignedRightShift(data[(data.length - 1 - 1)], 2);
				builder.append(base64_alphabet.charAt(index));
				index = (((data[(data.length - 1 - 1)] & 0x03) << 4) | (BitUtil
						.unsignedRightShift(data[(data.length - 1)], 4)));
				builder.append(base64_alphabet.charAt(index));
				// The final byte's low 4 bits fill the third symbol: for 0x61, 1 << 2 is 4, which
				// is 'E', so the bytes 0x4D 0x61 encode to "TWE=".
				index = ((data[(data.length - 1)] & 0x0F) << 2);
				builder.append(base64_alphabet.charAt(index));
				builder.append('=');
				break;
			default:
				break;
			}

			encoded = builder.toString();
		}
		return encoded;
	}

	/**
	 * Base64编码
	 * 
	 * @param text
	 *            要编码的内容
	 * @return 编码后的字符串
	 */
	public static String base64EncodeString(String text) {
		// Null or empty text comes back unchanged. Other text is encoded from its UTF-8 bytes, and
		// the default charset is used only if UTF-8 is reported unsupported.
		if (TextUtils.isEmpty(text) == false) {
			try {
				text = base64Encode(text.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				text = base64Encode(text.getBytes());
			}
		}

		return text;
	}

	/**
	 * Base64编码
	 * 
	 * @param text
	 *            要编码的内容
	 * @param encoding
	 *            要编码的内容编码
	 * @return 编码后的字符串
	 * @throws UnsupportedEncodingException
	 *             文档编码错误
	 */
	public static String base64EncodeString(String text, String encoding)
			throws UnsupportedEncodingException {
		if (TextUtils.isEmpty(text) == false) {
			text = base64Encode(text.getBytes(encoding));
		}
		return text;
	}
	
	/**
	 * 先进行MD5操作后进行Base64操作
	 * 
	 * @param text
	 *            要加密的字符串
	 * @return 加密后的字符串
	 */
	public static String MD5AndBase64Encode(String text) {
		// Encoding the 32-character hex digest gives 44 characters: ten full groups make 40, and
		// the two leftover bytes add four ending in '='.
		String md5 = md5String(text);
		return base64EncodeString(md5);
	}

	/**
	 * 进行MD5操作
	 * 
	 * @param text
	 *            要加密的字符串
	 * @return 加密后的字符串
	 */
	public static String MD5Encode(String text) {
		String md5 = md5String(text);
		return md5;
	}
}
