/*
 * Pairs the srcId of the camera that sent a P2P message with the message's numeric type. Both
 * values are fixed at construction.
 */
package com.arcsoft.closeli.model;

/**
 * A message a camera sent over P2P: which camera and its type (e.g. 2021 low upstream).
 */
public class CameraMessageInfo {
    private final String srcId;
    private final int type;

    public CameraMessageInfo(String srcId, int type) {
        this.srcId = srcId;
        this.type = type;
    }

    public String getSrcId() {
        return srcId;
    }

    public int getType() {
        return type;
    }
}
