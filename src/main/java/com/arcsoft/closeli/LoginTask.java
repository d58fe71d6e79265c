/*
 * Logs in to cloud and P2P at the same time and merges the two outcomes. login() starts one thread
 * per side, and each writes its volatile result field and calls notifyIfReady, while login() waits
 * on this object's monitor until both fields are set. On failure it either logs both sides out or,
 * when the cloud succeeded and logoutOnError is false, returns the cloud result and starts a
 * background P2P login.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.LoginCloudResult;
import com.arcsoft.closeli.model.LoginResult;
import com.arcsoft.closeli.p2p.LoginP2pResult;
import com.arcsoft.closeli.p2p.P2pManager;

class LoginTask {

    final String account;
    final String password;
    private final boolean logoutOnError;

    /**
     * Null until the matching login thread finishes; login() reads them only after both are
     * non-null.
     */
    volatile LoginCloudResult cloudResult;
    volatile LoginP2pResult p2pResult;

    public LoginTask(final String email, final String password,
            boolean logoutOnError) {
        account = email;
        this.password = password;
        this.logoutOnError = logoutOnError;
    }

    /**
     * Each login thread sets its own field before calling this, so whichever thread finishes
     * second does the notifyAll.
     */
    final void notifyIfReady() {
        if (cloudResult != null && p2pResult != null) {
            synchronized (LoginTask.this) {
                LoginTask.this.notifyAll();
            }
        }

    }

    public LoginResult login() {

        Thread cloudThread = new Thread(new CloudLoginTask(this),
                "LoginCloudThread");
        cloudThread.start();

        Thread p2pThread = new Thread(new P2pLoginTask(this), "LoginP2pThread");
        p2pThread.start();

        boolean interrupted = false;
        synchronized (LoginTask.this) {
            // both results may already be in before we start waiting; an interrupt does not end
            // the wait, as both results are needed below, and is passed on to the caller after it
            while (cloudResult == null || p2pResult == null) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        LoginResult oResult = null;
        // When both succeed the P2P result is returned. When the cloud fails the cloud result is
        // returned and both sides are logged out. When only P2P fails the P2P result comes back
        // after logout if logoutOnError is true, and otherwise the cloud result comes back with a
        // background P2P login.
        if (cloudResult.getCode() == ErrorDef.Success
                && p2pResult.getCode() == ErrorDef.Success) {
            oResult = p2pResult.toLoginResult();
        } else {
            if (logoutOnError) {
                CloudManager.getInstance().logoutCloud();
                P2pManager.getInstance().logoutP2p();
                if (cloudResult.getCode() != ErrorDef.Success) {
                    oResult = cloudResult.toLoginResult();
                } else {
                    oResult = p2pResult.toLoginResult();
                }
            } else {
                if (cloudResult.getCode() == ErrorDef.Success) {
                    P2pManager.getInstance().loginP2pBackground(account, null,
                            password);
                    // just let p2p login in background
                    oResult = cloudResult.toLoginResult();
                } else {
                    // cloud login failed, we will logout both
                    CloudManager.getInstance().logoutCloud();
                    P2pManager.getInstance().logoutP2p();
                    oResult = cloudResult.toLoginResult();
                }
            }
        }
        return oResult;
    }

}
