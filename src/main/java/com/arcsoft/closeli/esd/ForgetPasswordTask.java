/*
 * Requests a password reset for an account through one blocking native call and returns the code
 * as a ForgetPasswordResult.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.utils.LocaleUtils;
import com.arcsoft.esd.LeCam;

class ForgetPasswordTask
{
    private final String account;

    public ForgetPasswordTask(String account) {
        this.account = account;
    }

    public ForgetPasswordResult execute() {
        Log.d("FORGETPASSWORDTASK", String.format("Forget password start, account=[%s]", account));
        // The device locale and the app's product key go with the account, so the server knows the
        // locale and product of the request.
        ForgetPasswordResult result = new ForgetPasswordResult(LeCam.ForgetPassword(account, LocaleUtils.getLocale(), Closeli.getProductKey()));
        Log.d("FORGETPASSWORDTASK", String.format("Forget password end, result=[%s]", result.getCode()));
        return result;
    }
}
