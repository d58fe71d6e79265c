/*
 * Keeps a process-wide, thread-safe index of the account's cameras, keyed by srcId. Every method
 * synchronises on the singleton.
 */
package com.arcsoft.closeli.testbed;

import com.arcsoft.closeli.model.CameraInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cameras of the signed-in account, by srcId; the camera list fills it.
 */
public class CameraListManager {
    private static CameraListManager instance;
    /**
     * A LinkedHashMap, so getCameraList returns cameras in the order the list supplied them.
     */
    private final Map<String, CameraInfo> cameras = new LinkedHashMap<String, CameraInfo>();

    public static synchronized CameraListManager getInstance() {
        if (instance == null) {
            instance = new CameraListManager();
        }
        return instance;
    }

    /**
     * Replaces the entire content. A null list throws, and every camera needs a srcId, which
     * CameraInfo.parse guarantees.
     */
    public synchronized void setCameraList(List<CameraInfo> list) {
        cameras.clear();
        for (CameraInfo camera : list) {
            // With duplicate srcIds, the later camera wins but keeps the first one's position in
            // the order.
            cameras.put(camera.getSrcId(), camera);
        }
    }

    public synchronized List<CameraInfo> getCameraList() {
        // Returns a copy, so callers can iterate it while setCameraList runs on another thread.
        return new ArrayList<CameraInfo>(cameras.values());
    }

    public synchronized CameraInfo getCameraInfo(String srcId) {
        return srcId == null ? null : cameras.get(srcId);
    }
}
