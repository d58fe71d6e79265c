/*
 * Fetches the public shared cameras for this app's product key and lets
 * GetPublicCameraResult.parse build the result from the raw return.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.esd.LeCam;

class GetPublicCameraListTask
{
    public GetPublicCameraResult execute()
    {
        Log.d("GETPUBLICCAMERALISTTASK", "get public camera list start");
        GetPublicCameraResult result = GetPublicCameraResult.parse(LeCam.GetPublicShareDevices(Closeli.getProductKey()));
        Log.d("GETPUBLICCAMERALISTTASK", String.format("get public camera list end, result=[%s], size=[%s]", result.getCode(), result.getPublicCameraList().size()));
        return result;
    }
}
