/*
 * Carries the result code and account name of a sign-in attempt, both fixed at construction.
 */
package com.arcsoft.closeli.model;

/**
 * Outcome of a camera-cloud sign-in: the code (ErrorDef) and the account.
 */
public class LoginResult {
    private final int code;
    private final String account;

    public LoginResult(int code, String account) {
        this.code = code;
        this.account = account;
    }

    public int getCode() {
        return code;
    }

    public String getAccount() {
        return account;
    }
}
