/*
 * Records the camera and target path that a thumbnail request used. success starts false and is
 * the only field that can change; it is set once the outcome is known.
 */
package com.arcsoft.closeli;

/**
 * Outcome of a CameraThumbnailTask: the camera and the file the thumbnail was saved to.
 */
public class GetCameraThumbnailResult {
    private final String srcId;
    private final String path;
    /**
     * Stays false until setSuccess is called.
     */
    private boolean success;

    public GetCameraThumbnailResult(String srcId, String path) {
        this.srcId = srcId;
        this.path = path;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSrcId() {
        return srcId;
    }

    public String getPath() {
        return path;
    }
}
