/*
 * Builds one CheckCameraInfo per camera at construction, keeping a copy of the camera list in the
 * same order. runCheck sends them all in one Update.CheckMultiCamera call with the current locale
 * and pairs each returned CheckCameraRet with the camera at the same index. It then nulls both
 * fields, so each instance can run only one check.
 */
package com.arcsoft.closeli.update;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.CameraUpdateInfo;
import com.arcsoft.closeli.utils.LocaleUtils;
import com.arcsoft.esd.CheckCameraInfo;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.Update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One-shot task to check camera update info.
 */
class CameraUpdateTask {

    private List<CameraInfo> cameras;

    private CheckCameraInfo[] checkInfos;

    /**
     * Instantiates a new CameraUpdateTask.
     *
     * @param cameras the cameras need check update
     * @param includeDisabled the include disabled
     */
    public CameraUpdateTask(List<CameraInfo> cameras, boolean includeDisabled) {
        if (null != cameras) {
            int num = cameras.size();
            checkInfos = new CheckCameraInfo[num];
            // The list is copied so that later changes to the caller's list cannot shift the index
            // pairing with checkInfos.
            this.cameras = new ArrayList<CameraInfo>(cameras);
            for (int i = 0; i < num; i++) {
                CheckCameraInfo info = new CheckCameraInfo();
                info.sCameraId = cameras.get(i).getSrcId();
                info.bIncludeDisabled = includeDisabled;
                checkInfos[i] = info;
            }
        } else {
            // Null input leaves both collections empty, so runCheck still calls the service, with
            // an empty request.
            checkInfos = new CheckCameraInfo[0];
            this.cameras = new ArrayList<CameraInfo>(0);
        }
    }

    /**
     * Run check. Releases the task's data afterwards.
     */
    public List<CameraUpdateInfo> runCheck() {
        List<CameraUpdateInfo> updateInfos = null;
        try {
            String locale = LocaleUtils.getLocale();
            Log.d("CHECKCAMERAUPDATETASK", String.format("Check camera update start, locale=[%s], size=[%s]", locale,
                    checkInfos.length));
            CheckCameraRet[] updateRets = Update.CheckMultiCamera(locale, 0, checkInfos);
            // A null reply makes runCheck return null rather than an empty list.
            if (null != updateRets) {
                updateInfos = new ArrayList<CameraUpdateInfo>(updateRets.length);
                for (int i = 0, size = updateRets.length; i < size; ++i) {
                    CheckCameraRet updateRet = updateRets[i];
                    // Result i is paired with camera i by position, so this depends on the replies
                    // coming back in request order.
                    CameraUpdateInfo updateInfo = CameraUpdateInfo.parse(cameras.get(i).getSrcId(), updateRet);
                    updateInfos.add(i, updateInfo);
                }
            }
            Log.d("CHECKCAMERAUPDATETASK", String.format("Check camera update end, result=[%s]", updateInfos != null));
        } finally {
            // This runs in finally, so the data is released even when the service call throws.
            Arrays.fill(checkInfos, null);
            checkInfos = null;
            cameras.clear();
            cameras = null;
        }
        return updateInfos;
    }
}
