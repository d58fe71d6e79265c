package com.arcsoft.closeli.upns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.utils.CloseliUtils;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.closeli.utils.PreferenceUtils;
import com.arcsoft.upns.UPNS;

/**
 * Keeps one UPNS handle that registerUPNS and unregisterUPNS share, and stores the device ID in
 * preferences.
 */
public class UPNSManager {

    public interface UPNSCallBack {
        void operateUPNS(int res, Object event);
    }

    private static UPNSManager instance;
    private UPNS upns;

    static {
        // Loads the native library when the class is first used. If it is missing, the class fails
        // to initialise.
        System.loadLibrary("UPNS");
    }

    /**
     * Gets the single instance of uPNSManager.
     *
     * @return single instance of UPNSManager
     */
    public static UPNSManager getInstance() {
        if (null == instance) {
            instance = new UPNSManager();
        }

        return instance;
    }

    /**
     * Uninit uPNSManager.
     */
    public static void uninit() {
        instance = null;
    }

    /**
     * Clear registered id returned by UPNS.
     *
     * @param context the context
     */
    public void clearUpnsDeviceId(Context context) {
        // -1 is the same default getUpnsDeviceId returns, so a cleared ID and one never set look
        // the same.
        setUpnsDeviceId(context, -1);
    }

    /**
     * Gets the sdk version. Used to record debug log.
     *
     * @return the sdk version
     */
    public String getSdkVersion() {
        String version = "";
        // Gives an empty string when no handle exists, such as before registering or after logout.
        if (null != upns) {
            version = upns.GetSDKVersion();
        }
        Log.d("UPNSMANAGER", "UPNS version: " + version);
        return version;
    }

    /**
     * Gets the upns device id.
     *
     * @param context the context
     * @return the upns device id
     */
    public int getUpnsDeviceId(Context context) {
        // Same key as setUpnsDeviceId; context is not used.
        return PreferenceUtils.getInstance().getInt("UpnsDeviceId", -1);
    }

    /**
     * The GCM registration id where Google services are there, else empty (registration then goes
     * by the session id).
     */
    public String getRegistrationId(Context context, String senderId) {
        return GcmCheckUtils.isGoogleSupported(context) ? GcmManager.getRegistrationId(context, senderId) : "";
    }

    /**
     * Inits the UPNSManager. Only logs the call.
     *
     * @param context the context
     */
    public void init(Context context, String canid, String productkey) {
        // The parameters are ignored; no handle is created here.
        Log.d("UPNSMANAGER", "notification init");
    }

    /**
     * Operate logout.
     */
    public void logout() {
        Log.d("UPNSMANAGER", "upns logout");
        // Only drops the reference, so the next register or unregister call creates and
        // initialises a fresh handle.
        upns = null;
    }

    /**
     * Operate register.
     *
     * @param context the context
     * @return the register notification service result
     */
    public RegisterNotificationServiceResult registerUPNS(Context context, String  canid, String sessionId, String regId,
            String productkey) {
        // Init runs only when no handle exists. An existing handle is reused, so a different
        // canid, sessionId or regId is ignored until logout.
        if (null == upns) {
            upns = new UPNS();
            int ret = 0;
            // A non-empty regId is passed with flag true; otherwise sessionId is passed with flag
            // false.
            if (!TextUtils.isEmpty(regId)) {
                ret = upns.Init(DirectoryUtils.getAppFilesDir() + "cloud.ini", ServerConfig.getCertFilePath(),
                        Closeli.getProductKey(), Closeli.getProductSecret(), canid, true, regId, true,
                        P2pManager.getSelfSrcId(context),
                        Build.MODEL, false);
            } else {
                ret = upns.Init(DirectoryUtils.getAppFilesDir() + "cloud.ini", ServerConfig.getCertFilePath(),
                        Closeli.getProductKey(), Closeli.getProductSecret(), canid, true, sessionId, false,
                        P2pManager.getSelfSrcId(context),
                        Build.MODEL, false);
            }
            // On a non-zero result the handle is dropped so the next call retries Init, and the
            // code goes back in the result.
            if (0 != ret) {
                upns = null;
                return new RegisterNotificationServiceResult(ret);
            }
        }
        // Register passes productkey and true; unregister passes null and false.
        UPNSOperation operation = new UPNSOperation(context, upns, productkey, true);
        return operation.execute();
    }

    /**
     * Save upns device id to sp.
     *
     * @param context the context
     * @param id the id
     */
    public void setUpnsDeviceId(Context context, int id) {
        PreferenceUtils.getInstance().putInt("UpnsDeviceId", id);
    }

    /**
     * Operate unregister.
     *
     * @param context the context
     * @return the register notification service result
     */
    public RegisterNotificationServiceResult unregisterUPNS(Context context, String canid, String sessionId, String regId) {
        if (null == upns) {
            upns = new UPNS();
            int ret = 0;
            if (!TextUtils.isEmpty(regId)) {
                // Unlike register, the local MAC address fills both identity arguments in place of
                // the self source ID and device model.
                ret = upns.Init(DirectoryUtils.getAppFilesDir() + "cloud.ini", ServerConfig.getCertFilePath(),
                        Closeli.getProductKey(), Closeli.getProductSecret(), canid, true, regId, true,
                        CloseliUtils.getLocalMacAddressForUPNS(context), CloseliUtils.getLocalMacAddressForUPNS(context), false);
            } else {
                ret = upns.Init(DirectoryUtils.getAppFilesDir() + "cloud.ini", ServerConfig.getCertFilePath(),
                        Closeli.getProductKey(), Closeli.getProductSecret(), canid, true, sessionId, false,
                        CloseliUtils.getLocalMacAddressForUPNS(context), CloseliUtils.getLocalMacAddressForUPNS(context), false);
            }
            if (0 != ret) {
                upns = null;
                return new RegisterNotificationServiceResult(ret);
            }
        }
        UPNSOperation operation = new UPNSOperation(context, upns, null, false);
        return operation.execute();
    }
}
