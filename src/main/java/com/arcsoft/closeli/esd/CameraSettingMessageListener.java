/*
 * Adapts camera messages from the peer-to-peer layer to a CameraSettingTask, handing each message
 * to that task's static delivery method; online and offline events are ignored.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.p2p.OnCameraMessageListener;

class CameraSettingMessageListener implements OnCameraMessageListener {
    final CameraSettingTask task;

    CameraSettingMessageListener(CameraSettingTask cameraSettingTask) {

        task = cameraSettingTask;
    }

    @Override
    public void onCameraMessage(MessageType type, Object msg) {
        CameraSettingTask.deliverCameraMessage(task, type, msg);
    }

    @Override
    public void onCameraOffline(String srcId) {
    }

    @Override
    public void onCameraOnline(String srcId) {
    }
}
