/*
 * Wraps the answer to a firmware check for one camera and decides from it whether a newer firmware
 * is on offer.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.esd.CheckCameraRet;

/**
 * A camera's firmware check: its version, the newest one and whether it should update.
 */
public class CameraUpdateInfo {
    private String srcId;
    private int code;
    private String currentVersion;
    private String newVersion;

    public static CameraUpdateInfo parse(String srcId, CheckCameraRet ret) {
        CameraUpdateInfo info = new CameraUpdateInfo();
        info.srcId = srcId;
        // A null ret leaves code at 0 and both versions null, so hasUpdate returns false in that
        // case.
        if (ret != null) {
            info.code = ret.ret;
            info.currentVersion = ret.sCurrentVersion;
            info.newVersion = ret.sNewVersion;
        }
        return info;
    }

    public String getSrcId() {
        return srcId;
    }

    public int getCode() {
        return code;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    /**
     * All three conditions must hold. For example, code 0, current "1.0" and new "1.1" gives true,
     * while code 0 with both versions "1.1" gives false.
     */
    public boolean hasUpdate() {
        return code == 0 && newVersion != null && !newVersion.equals(currentVersion);
    }
}
