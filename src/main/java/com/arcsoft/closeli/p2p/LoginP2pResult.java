/*
 * Records the result code and account of a P2P login and converts them into the general
 * LoginResult.
 */
package com.arcsoft.closeli.p2p;

import com.arcsoft.closeli.model.LoginResult;

/**
 * Outcome of the P2P half of a sign-in.
 */
public class LoginP2pResult {
    private final int code;
    private final String account;

    public LoginP2pResult(int code, String account) {
        this.code = code;
        this.account = account;
    }

    public int getCode() {
        return code;
    }

    /**
     * Passes the code and account through unchanged.
     */
    public LoginResult toLoginResult() {
        return new LoginResult(code, account);
    }
}
