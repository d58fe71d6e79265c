/*
 * Keeps one process-wide account info and passes sign-in and sign-out through LeCam. loginCloud
 * only reports LeCam's code and token in a LoginCloudResult and does not change the stored account
 * info. getAccount and getToken read that stored info. logoutCloud ends the cloud session when a
 * token is held and clears the info in every case.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.AccountInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_Login;

/**
 * The camera-cloud session: signs in through LeCam; the account and token are those of the
 * account info a successful sign-in parsed.
 */
public class CloudManager {
    private static CloudManager instance;
    private final AccountInfo accountInfo = new AccountInfo();

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    public LoginCloudResult loginCloud(String account, String token, String password) {
        Ret_Login ret = LeCam.Login(account, password);
        Log.d("CLOUDMANAGER", String.format("loginCloud account=[%s], ret=[%s]", account, ret.ret));
        return new LoginCloudResult(ret.ret, account, ret.sToken);
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void logoutCloud() {
        // Without a token there is no cloud session to end, but the info is cleared either way.
        if (accountInfo.getToken() != null) {
            LeCam.Logout(accountInfo.getToken());
        }
        accountInfo.clear();
    }

    public String getToken() {
        return accountInfo.getToken();
    }

    public String getAccount() {
        return accountInfo.getAccount();
    }
}
