/*
 * P2P half of a LoginTask: stores the P2P login result on the owner, then calls notifyIfReady so
 * that login() wakes once both results are set.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.p2p.P2pManager;

class P2pLoginTask implements Runnable {

    final LoginTask owner;

    P2pLoginTask(LoginTask oLoginTask) {
        owner = oLoginTask;
    }

    @Override
    public void run() {
        owner.p2pResult = P2pManager.getInstance().loginP2p(null,
                owner.account, null, owner.password);
        owner.notifyIfReady();
    }

}
