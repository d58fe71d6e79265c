/*
 * Holds the camera's srcId and a result code. Unlike the other result types, the code can be
 * changed after construction through setCode.
 */
package com.arcsoft.closeli.esd;

/** Outcome of unregistering a camera. */
public class RemoveCameraResult {
    private int code;
    private final String srcId;

    public RemoveCameraResult(int code, String srcId) {
        this.code = code;
        this.srcId = srcId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getSrcId() {
        return srcId;
    }
}
