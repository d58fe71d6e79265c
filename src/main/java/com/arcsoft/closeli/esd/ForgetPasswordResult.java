/*
 * Immutable holder for the cloud's result code from a password-reset request.
 */
package com.arcsoft.closeli.esd;

/** Outcome of a cloud password-reset request. */
public class ForgetPasswordResult {
    private final int code;

    public ForgetPasswordResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
