/*
 * Immutable pair of the cloud's result code and the camera list; the list is stored as given, so
 * it is null if the caller passed null.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.model.CameraInfo;

import java.util.List;

/** The account's cameras of this product. */
public class GetCameraListResult {
    private final int code;
    private final List<CameraInfo> cameraList;

    public GetCameraListResult(int code, List<CameraInfo> cameraList) {
        this.code = code;
        this.cameraList = cameraList;
    }

    public List<CameraInfo> getCameraList() {
        return cameraList;
    }

    public int getCode() {
        return code;
    }
}
