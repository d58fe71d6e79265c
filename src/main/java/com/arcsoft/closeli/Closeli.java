package com.arcsoft.closeli;

import android.content.Context;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.esd.PurchaseManager;
import com.arcsoft.closeli.model.LoginResult;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.update.UpdateManager;
import com.arcsoft.closeli.upns.RegisterNotificationServiceResult;
import com.arcsoft.closeli.upns.UPNSManager;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.closeli.utils.PreferenceUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera SDK's facade: initialises the native clients once (on a worker thread), signs in to
 * the camera cloud and P2P, and offers the calls on a camera.
 */
public class Closeli {
    private static final String PRODUCT_KEY = "jalvoza-campus-cam";
    private static final String PRODUCT_SECRET = "campus-cam-secret";

    private static Closeli instance;
    private boolean started;
    private boolean inited;

    public static synchronized Closeli getInstance() {
        if (instance == null) {
            instance = new Closeli();
        }
        return instance;
    }

    public static String getProductKey() {
        return PRODUCT_KEY;
    }

    public static String getProductSecret() {
        return PRODUCT_SECRET;
    }

    /** Starts the initialisation once; login waits for it. */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        DirectoryUtils.init(app);
        PreferenceUtils.init(app);
        if (started) {
            return;
        }
        started = true;
        new Thread(new CloseliInitTask(this, app), "CloseliInit").start();
    }

    /** Writes the servers' settings the native clients read, then starts the cloud client. */
    void initialize(Context context, boolean sdkLog) {
        Log.setSDKLogEnabled(sdkLog);
        String ini = "[server]\ncloud=" + ServerConfig.getCloudServer() + "\nlookup=" + ServerConfig.getLookupHost()
                + "\nport=" + ServerConfig.getLookupPort() + "\noauth=" + ServerConfig.getOauthServer() + "\n";
        try {
            FileOutputStream out = new FileOutputStream(DirectoryUtils.getAppFilesDir() + "cloud.ini");
            out.write(ini.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Log.info("CLOSELI", e, "write cloud.ini error");
        }
        PurchaseManager.getInstance().init(context);
    }

    void initializeServices(Context context, boolean sdkLog) {
        UpdateManager.getInstance().init();
        P2pManager.getInstance();
        synchronized (this) {
            inited = true;
            notifyAll();
        }
    }

    private synchronized void awaitInit() {
        while (!inited) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Signs in to the camera cloud and P2P (blocking); any failure signs out of both. */
    public LoginResult login(String account, String password) {
        awaitInit();
        return new LoginTask(account, password, true).login();
    }

    public void logout() {
        CloudManager.getInstance().logoutCloud();
        P2pManager.getInstance().logoutP2p();
    }

    /** Saves the camera's snapshot to path over P2P (blocking). */
    public static GetCameraThumbnailResult getCameraThumbnail(String srcId, String path) {
        return new CameraThumbnailTask(srcId, P2pManager.getInstance().getP2PWrapper(), path).getThumbnail();
    }

    /**
     * Registers the signed-in account for camera pushes: through GCM where Google services are
     * there, else by the cloud session (blocking).
     */
    public static RegisterNotificationServiceResult registerPush(Context context, String senderId) {
        UPNSManager manager = UPNSManager.getInstance();
        String regId = manager.getRegistrationId(context, senderId);
        return manager.registerUPNS(context, CloudManager.getInstance().getAccount(),
                CloudManager.getInstance().getToken(), regId, PRODUCT_KEY);
    }

    public static RegisterNotificationServiceResult unregisterPush(Context context, String senderId) {
        UPNSManager manager = UPNSManager.getInstance();
        return manager.unregisterUPNS(context, CloudManager.getInstance().getAccount(),
                CloudManager.getInstance().getToken(), manager.getRegistrationId(context, senderId));
    }
}
