/*
 * Carries the result code of a push registration or unregistration; 0 means success.
 */
package com.arcsoft.closeli.upns;

/** Outcome of a push (UPNS) registration or unregistration. */
public class RegisterNotificationServiceResult {
    private final int code;

    public RegisterNotificationServiceResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
