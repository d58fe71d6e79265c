/*
 * Looks up the service entries for a camera's service id and wraps them in a result. It reports
 * success only by whether the native call returned an array.
 */
package com.arcsoft.closeli.esd;

import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.ServiceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GetCloseliServiceDetailsTask
{
    private final CameraInfo cameraInfo;
    private final String token;

    public GetCloseliServiceDetailsTask(CameraInfo service2, String token2)
    {
        this.cameraInfo = service2;
        this.token = token2;
    }

    public GetCloseliServiceDetailsResult execute()
    {
        Log.d("GETCLOSELISERVICEDETAILSTASK", String.format("getServiceDetailsList start, service=[%s], tokenIsEmpty=[%s]", new Object[]{Integer.valueOf(this.cameraInfo.getServiceId()), Boolean.valueOf(TextUtils.isEmpty(this.token))}));
        List<ServiceInfo> infos = new ArrayList();
        // The camera's service id and the stored token select which service entries are returned.
        ServiceInfo[] si = LeCam.GetServiceList(this.token, this.cameraInfo.getServiceId());

        GetCloseliServiceDetailsResult result;
        // A non-null array gives code 0, even if it is empty. A null array gives code -1 and a
        // null list, so callers must check the code before they use the list.
        if (si != null)
        {
            infos.addAll(Arrays.asList(si));
            result = new GetCloseliServiceDetailsResult(0, infos);
        }
        else
        {
            result = new GetCloseliServiceDetailsResult(-1, null);
        }
        Log.d("GETCLOSELISERVICEDETAILSTASK", String.format("getServiceDetailsList end, code=[%s]", new Object[]{Integer.valueOf(result.getCode())}));
        return result;
    }
}
