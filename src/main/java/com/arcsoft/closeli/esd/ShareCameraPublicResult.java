/*
 * Holds the cloud's integer code for a public share. parse is the only way to build one, and it
 * keeps the code as it is.
 */
package com.arcsoft.closeli.esd;

/** Outcome of sharing a camera publicly. */
public class ShareCameraPublicResult {
    private final int code;

    private ShareCameraPublicResult(int code) {
        this.code = code;
    }

    public static ShareCameraPublicResult parse(int ret) {
        return new ShareCameraPublicResult(ret);
    }

    public int getCode() {
        return code;
    }
}
