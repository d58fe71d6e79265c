/*
 * Downloads the account's device list, keeps devices that belong to this app's product, and turns
 * each into a CameraInfo. It returns them with the server's return code.
 */
package com.arcsoft.closeli.esd;

import android.text.TextUtils;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_GetDeviceList;

import java.util.ArrayList;
import java.util.List;

class GetCameraListTask {

    private final String account;
    private final String token;

    public GetCameraListTask(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public GetCameraListResult execute() {
        Log.d("GETCAMERALISTTASK", String.format("getCameraList start, account=[%s], tokenIsEmpty=[%s]", account, TextUtils.isEmpty(token)));
        // The network timeout is raised to 60 for this list request. Afterwards it is set back to
        // 30, the value that PurchaseManager.init sets.
        LeCam.SetCurlTimeout(60);

        Ret_GetDeviceList ret = LeCam.GetDeviceList(token, "", account, "", new int[]{38, 2}, new int[0]);

        LeCam.SetCurlTimeout(30);

        // The list starts empty, so a null device list gives an empty result that still carries
        // ret.ret.
        List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
        if (ret.deviceList != null) {

            String productKey = Closeli.getProductKey();
            for (DeviceInfo deviceInfo : ret.deviceList) {
                // The product key match ignores case. A device from another product is logged and
                // skipped.
                if (!productKey.equalsIgnoreCase(deviceInfo.sProductKey)) {
                    Log.d("GETCAMERALISTTASK", String.format("Product key not matched: %s, %s", productKey, deviceInfo.sProductKey));
                } else {
                    CameraInfo cameraInfo = CameraInfo.parse(deviceInfo);
                    // Devices that CameraInfo.parse cannot convert, returning null, are silently
                    // left out. Because of this, size may be smaller than the number of matching
                    // devices.
                    if (cameraInfo != null) {
                        cameraList.add(cameraInfo);
                    }
                }
            }
        }
        Log.d("GETCAMERALISTTASK", String.format("getCameraList end, ret=[%s], size=[%s]", ret.ret, cameraList.size()));
        return new GetCameraListResult(ret.ret, cameraList);
    }
}
