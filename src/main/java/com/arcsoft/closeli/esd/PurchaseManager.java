/*
 * Entry point that loads the native libraries and sets up the native client. Each operation
 * creates a task and runs it right away on the calling thread. Callers should call init before the
 * other methods. uninit lowers native logging and drops the shared instance.
 */
package com.arcsoft.closeli.esd;

import android.content.Context;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Setting;

public class PurchaseManager {
    private static PurchaseManager instance;

    static {
        System.loadLibrary("stlport_shared");
        System.loadLibrary("crypto.so");
        System.loadLibrary("ssl.so");
        System.loadLibrary("ESD");
    }

    /**
     * The instance is created on first use. After uninit the field is null again, so the next call
     * builds a new instance.
     */
    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public static void uninit() {
        // Level 0 undoes the higher log level that init may set.
        LeCam.SetLogLevel(0);
        instance = null;
    }

    public int SaveSettingByPaths(Context context, String paramString, Profile paramProfile, int[] paramArrayOfInt) {
        // The current time in milliseconds, as a decimal string, is sent with the session token
        // and the caller's own id. The native return value is logged with the last native error
        // text and passed back unchanged.
        int i = Setting.SaveSettingByPaths(paramString, CloudManager.getInstance().getToken(), paramArrayOfInt, paramProfile, P2pManager.getSelfSrcId(context), String.valueOf(System.currentTimeMillis()), -1);
        Log.d("PURCHASEMANAGER", String.format("SaveSettingByPaths result=[%s], error=[%s]", i, LeCam.GetLastErrorString()));
        return i;
    }

    public ChangePasswordResult changePassword(Context context, String account, String newPassword, String oldPassword) {
        ChangePasswordTask task = new ChangePasswordTask(context, account, newPassword, oldPassword);
        return task.execute();
    }

    public int deleteCamera(String id) {
        // The network timeout is set to 150 before the unregister call, and this value stays in
        // effect after it.
        LeCam.SetCurlTimeout(150);
        int ret = LeCam.DeviceUnregistration(CloudManager.getInstance().getToken(), null, CloudManager.getInstance().getAccount(), id, 0);
        return ret ;
    }

    public ForgetPasswordResult forgetPassword(String account) {
        ForgetPasswordTask task = new ForgetPasswordTask(account);
        return task.execute();
    }

    public GetAvailableCloseliServiceResult getAvailableCloseliService(String account, String token, String id) {
        // The token and id change places here: the task takes (account, id, token).
        GetAvailableCloseliServiceTask task = new GetAvailableCloseliServiceTask(account, id, token);
        return task.execute();
    }

    public GetCameraListResult getCameraList(String account, String token) {
        GetCameraListTask task = new GetCameraListTask(account, token);

        return task.execute();
    }

    public GetCloseliServiceDetailsResult getCloseliServiceDetails(CameraInfo cameraInfo, String token) {
        GetCloseliServiceDetailsTask task = new GetCloseliServiceDetailsTask(cameraInfo, token);
        return task.execute();
    }

    public GetPublicCameraResult getPublicCameraList() {
        GetPublicCameraListTask task = new GetPublicCameraListTask();
        return task.execute();
    }

    /**
     * The return value is always true. The result of LeCam.Init is not checked.
     */
    public boolean init(Context context) {

        // Verbose native logging, level 3, is turned on only when SDK logging is on. Otherwise the
        // native default is kept.
        if (Log.isSDKLogEnabled()) {
            LeCam.SetLogLevel(3);
        }

        LeCam.SetCurlTimeout(30);
        // The file name is added straight onto the files directory path, so that path has to end
        // with a separator.
        String cloudIniPath = DirectoryUtils.getAppFilesDir() + "cloud.ini";

        LeCam.Init(cloudIniPath, ServerConfig.getCertFilePath(),
                Closeli.getProductKey(),
                Closeli.getProductSecret(),
                false, false, "");
        return true;
    }

    public ShareCameraPublicResult shareCameraPublic(CameraInfo cameraInfo) {
        ShareCameraPublicTask task = new ShareCameraPublicTask(cameraInfo);
        return task.execute();
    }
}
