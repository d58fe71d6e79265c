/*
 * Defines the callbacks P2pManager uses to forward camera status changes and camera messages to
 * the app.
 */
package com.arcsoft.closeli.p2p;

/**
 * Told by P2pManager of the cameras' messages and of cameras going on and off line.
 */
public interface OnCameraMessageListener {

    enum MessageType {
        CameraMessage
    }

    /**
     * For CameraMessage, P2pManager passes a new CameraMessageInfo as data.
     */
    void onCameraMessage(MessageType type, Object data);

    void onCameraOffline(String srcId);

    void onCameraOnline(String srcId);
}
