/*
 * Makes one camera publicly shared through a single native call and builds the result with
 * ShareCameraPublicResult.parse.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.esd.LeCam;

class ShareCameraPublicTask
{
    private final String srcId;

    public ShareCameraPublicTask(CameraInfo cameraInfo)
    {
        // Only the source id is kept. It is read once here, so cameraInfo must be non-null when
        // the task is built.
        srcId = cameraInfo.getSrcId();
    }

    public ShareCameraPublicResult execute()
    {
        Log.d("SHARECAMERAPUBLICTASK", String.format("share camera public start, srcid=[%s]", srcId));
        ShareCameraPublicResult result = ShareCameraPublicResult.parse(LeCam.DevicePublicShare(srcId));
        Log.d("SHARECAMERAPUBLICTASK", String.format("share camera public end, result=[%s]", result.getCode()));
        return result;
    }
}
