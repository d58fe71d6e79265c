/*
 * Combines a cloud write with a P2P confirmation. execute registers a message listener first and
 * saves the chosen settings paths through PurchaseManager. It then waits on this object's monitor
 * until onCameraMessage flags a matching camera message or the deadline passes. The listener is
 * always removed afterwards.
 */
package com.arcsoft.closeli.esd;

import android.content.Context;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraMessageInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.esd.Profile;

/**
 * Saves a camera's settings through the cloud, then waits (up to timeoutMs) for the camera to
 * send a message over P2P, which tells that it applied them. Answers the cloud's code; a camera
 * that never answers gives ErrorDef.Timeout.
 */
public class CameraSettingTask {
    private final Context context;
    private final String srcId;
    private final Profile profile;
    private final int[] paths;
    private final long timeoutMs;
    /**
     * Guarded by this object's monitor. Only a camera message whose source matches srcId, ignoring
     * case, sets it.
     */
    private boolean answered;

    public CameraSettingTask(Context context, String srcId, Profile profile, int[] paths, long timeoutMs) {
        this.context = context;
        this.srcId = srcId;
        this.profile = profile;
        this.paths = paths;
        this.timeoutMs = timeoutMs;
    }

    static void deliverCameraMessage(CameraSettingTask task, OnCameraMessageListener.MessageType type, Object msg) {
        task.onCameraMessage(type, msg);
    }

    private synchronized void onCameraMessage(OnCameraMessageListener.MessageType type, Object msg) {
        if (type == OnCameraMessageListener.MessageType.CameraMessage && msg instanceof CameraMessageInfo
                && srcId.equalsIgnoreCase(((CameraMessageInfo) msg).getSrcId())) {
            answered = true;
            notifyAll();
        }
    }

    public int execute() {
        OnCameraMessageListener listener = new CameraSettingMessageListener(this);
        // The listener is registered before the save so that a camera that answers quickly is not
        // missed.
        P2pManager.getInstance().addMessageListener(listener);
        try {
            int ret = PurchaseManager.getInstance().SaveSettingByPaths(context, srcId, profile, paths);
            // A non-zero save code is returned at once, with no wait.
            if (ret != 0) {
                return ret;
            }
            synchronized (this) {
                long end = System.currentTimeMillis() + timeoutMs;
                while (!answered && System.currentTimeMillis() < end) {
                    // Each wait uses only the time left, and the loop covers spurious or unrelated
                    // wakeups. With timeoutMs 10000 and a wakeup after 4000, the next wait is
                    // about 6000.
                    wait(end - System.currentTimeMillis());
                }
            }
            Log.d("CAMERASETTINGTASK", String.format("save settings srcId=[%s], answered=[%s]", srcId, answered));
            return answered ? 0 : com.arcsoft.closeli.ErrorDef.Timeout;
        } catch (InterruptedException e) {
            // An interrupt during the wait is reported as a timeout.
            return com.arcsoft.closeli.ErrorDef.Timeout;
        } finally {
            P2pManager.getInstance().removeMessageListener(listener);
        }
    }
}
