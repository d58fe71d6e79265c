/*
 * Immutable holder for the cloud's result code from a password change.
 */
package com.arcsoft.closeli.esd;

/** Outcome of a cloud password change. */
public class ChangePasswordResult {
    private final int code;

    public ChangePasswordResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
