/*
 * Holds the signed-in account name and token copied from a cloud login result, until clear wipes
 * them.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.closeli.cloud.LoginCloudResult;

/**
 * The signed-in camera-cloud account and its token.
 */
public class AccountInfo {
    private String account;
    private String token;

    /**
     * Overwrites both fields from the result; the result must not be null.
     */
    public void parse(LoginCloudResult result) {
        account = result.getAccount();
        token = result.getToken();
    }

    /**
     * Sets both fields to null, so the getters return null until the next parse.
     */
    public void clear() {
        account = null;
        token = null;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
