package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's firmware-check request, which can't be had here (see StandInCloud).
 */
public class CheckCameraInfo {
	public String sCameraId;
	public boolean bIncludeDisabled;

	public CheckCameraInfo() {
	}
}
