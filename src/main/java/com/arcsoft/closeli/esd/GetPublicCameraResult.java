/*
 * A result is built only through parse, which turns a device-list reply into camera infos.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.Ret_GetDeviceList;

import java.util.ArrayList;
import java.util.List;

/** The publicly shared cameras of this product. */
public class GetPublicCameraResult {
    private final int code;
    private final List<CameraInfo> publicCameraList;

    private GetPublicCameraResult(int code, List<CameraInfo> publicCameraList) {
        this.code = code;
        this.publicCameraList = publicCameraList;
    }

    /** Never null, and its list is never null. */
    public static GetPublicCameraResult parse(Ret_GetDeviceList ret) {
        List<CameraInfo> list = new ArrayList<CameraInfo>();
        // A missing reply gives code -1 with an empty list.
        if (ret == null) {
            return new GetPublicCameraResult(-1, list);
        }
        // A reply without a device list keeps its code but gives an empty list.
        if (ret.deviceList != null) {
            for (DeviceInfo info : ret.deviceList) {
                CameraInfo camera = CameraInfo.parse(info);
                // Devices that CameraInfo.parse cannot turn into a camera are dropped. Three
                // devices with one unparsable device give two cameras.
                if (camera != null) {
                    list.add(camera);
                }
            }
        }
        return new GetPublicCameraResult(ret.ret, list);
    }

    public List<CameraInfo> getPublicCameraList() {
        return publicCameraList;
    }

    public int getCode() {
        return code;
    }
}
