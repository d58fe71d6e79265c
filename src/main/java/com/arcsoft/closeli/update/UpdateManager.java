package com.arcsoft.closeli.update;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.CameraUpdateInfo;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.esd.Update;

import java.util.List;

/**
 * The Class UpdateManager.
 */
public class UpdateManager {
    /**
     * Created lazily by getInstance; uninit drops it so the next getInstance builds a new one.
     */
    private static UpdateManager instance = null;
    /**
     * Nothing here changes it, so every check is made with includeDisabled false.
     */
    private static boolean includeDisabled = false;

    /**
     * Instantiates a new update manager.
     */
    private UpdateManager() {
        // Singleton
    }

    /**
     * Check cameras update info.
     *
     * @param cameras the cameras
     * @return the list
     */
    public static List<CameraUpdateInfo> checkCamerasUpdateInfo(List<CameraInfo> cameras) {
        // Each call builds a one-shot task, since runCheck releases the task's data when it
        // finishes.
        CameraUpdateTask checkCameraUpdateTask = new CameraUpdateTask(cameras, includeDisabled);
        return checkCameraUpdateTask.runCheck();
    }

    /**
     * Gets the single instance of UpdateManager.
     *
     * @return single instance of UpdateManager
     */
    public static UpdateManager getInstance() {
        if (null == instance) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Uninit UpdateManager.
     */
    public static void uninit() {
        instance = null;
    }

    /**
     * Inits the UpdateManager.
     */
    public void init() {
        // Log level 0 unless SDK logging is enabled, then 3.
        int logLevel = 0;
        if (Log.isSDKLogEnabled()) {
            logLevel = 3;
        }
        String sPlugin = "";
        boolean bThread = false;
        int MaxTimeOut = 30;
        // Plain concatenation, so getAppFilesDir must already end with a path separator.
        Update.UpdateInit(DirectoryUtils.getAppFilesDir() + "cloud.ini", ServerConfig.getCertFilePath(),
                logLevel, MaxTimeOut, bThread, sPlugin);
    }
}
