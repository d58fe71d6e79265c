/*
 * Shifts a byte as unsigned: (byte) 0x80 shifted by 4 gives 128 >>> 4 = 8.
 */
package com.jalvoza.campus.login.aam;

public class BitUtil {

	/**
	 * The byte's eight bits shifted right without sign extension.
	 */
	public static int unsignedRightShift(byte value, int bits) {
		return (value & 0xFF) >>> bits;
	}
}
