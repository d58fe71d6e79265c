/*
 * Encodes and decodes the 4-byte little-endian numbers that PeerMessage uses.
 */
package com.arcsoft.closeli.utils;

/**
 * Numbers in the cameras' peer messages: little-endian.
 */
public class ByteUtils {

    /** The first four bytes as an unsigned little-endian number. */
    public static long fourBytesToLong(byte[] bytes) {
        // Masking each byte with 0xFF stops sign extension, so the result always lies between 0
        // and 4294967295. For example, the bytes 1, 1, 0, 0 give 257.
        return (bytes[0] & 0xFFL) | (bytes[1] & 0xFFL) << 8 | (bytes[2] & 0xFFL) << 16 | (bytes[3] & 0xFFL) << 24;
    }

    /**
     * Writes four bytes from offset, low byte first; for example, 258 becomes 2, 1, 0, 0. The
     * array needs four bytes from offset onward.
     */
    public static void intToFourBytes(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }
}
