/*
 * Holds a camera's pan/tilt position reply together with its result code; both are immutable.
 */
package com.arcsoft.closeli.ptz;

/**
 * A camera's pan/tilt position as it answered over P2P; the code is 0 when it did.
 */
public class GetPtzPositionResult {

    /**
     * Stores the raw pan and tilt integers as the camera reported them.
     */
    public static class PtzPositionInfo {
        private final int pan;
        private final int tilt;

        public PtzPositionInfo(int pan, int tilt) {
            this.pan = pan;
            this.tilt = tilt;
        }

        public int getPan() {
            return pan;
        }

        public int getTilt() {
            return tilt;
        }
    }

    private final int code;
    private final PtzPositionInfo ptzPositionInfo;

    public GetPtzPositionResult(int code, PtzPositionInfo ptzPositionInfo) {
        this.code = code;
        this.ptzPositionInfo = ptzPositionInfo;
    }

    public int getCode() {
        return code;
    }

    public PtzPositionInfo getPtzPositionInfo() {
        return ptzPositionInfo;
    }
}
