/*
 * Changes an account password with one blocking native call and wraps the returned code in a
 * ChangePasswordResult. The constructor only stores its inputs; execute does the work.
 */
package com.arcsoft.closeli.esd;

import android.content.Context;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.esd.LeCam;

class ChangePasswordTask {

    private final String account;
    private final Context context;
    private final String newPassword;
    private final String oldPassword;

    public ChangePasswordTask(Context context, String account, String newPassword, String oldPassword) {
        this.context = context;
        this.account = account;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }

    public ChangePasswordResult execute() {

        Log.d("CHANGEPASSWORDTASK", String.format("Change password start, account=[%s]", account));
        // The constructor takes the new password before the old one, but UpdatePassword takes the
        // old one first. The session token comes from CloudManager and the caller's own id from
        // P2pManager, so both must be set up before this runs.
        ChangePasswordResult result = new ChangePasswordResult(LeCam.UpdatePassword(CloudManager.getInstance().getToken(), account, oldPassword, newPassword, P2pManager.getSelfSrcId(context)));
        Log.d("CHANGEPASSWORDTASK", String.format("Change password end, result=[%s]", result.getCode()));
        return result;
    }
}
