/*
 * Immutable holder for LeCam's sign-in code, account and token. toLoginResult keeps the code and
 * account but drops the token from the result given to callers.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.model.LoginResult;

/**
 * Outcome of the cloud half of a sign-in: code, account and token.
 */
public class LoginCloudResult {
    private final int code;
    private final String account;
    private final String token;

    public LoginCloudResult(int code, String account, String token) {
        this.code = code;
        this.account = account;
        this.token = token;
    }

    public int getCode() {
        return code;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public LoginResult toLoginResult() {
        return new LoginResult(code, account);
    }
}
