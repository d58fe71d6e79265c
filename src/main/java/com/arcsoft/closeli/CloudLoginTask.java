/*
 * Cloud half of a LoginTask: stores the cloud login result on the owner and loads account info
 * from it on success. It then calls notifyIfReady, which wakes login() only once the P2P result is
 * also set.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.cloud.CloudManager;

class CloudLoginTask implements Runnable {

    final LoginTask owner;

    CloudLoginTask(LoginTask oLoginTask) {
        owner = oLoginTask;
    }

    @Override
    public void run() {
        owner.cloudResult = CloudManager.getInstance().loginCloud(
                owner.account, null, owner.password);
        if (owner.cloudResult.getCode() == ErrorDef.Success) {
            CloudManager.getInstance().getAccountInfo()
                    .parse(owner.cloudResult);
        }
        owner.notifyIfReady();

    }

}
