package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's firmware-check answer, which can't be had here (see StandInCloud).
 */
public class CheckCameraRet {
	public int ret;
	public String sCurrentVersion;
	public String sNewVersion;
}
