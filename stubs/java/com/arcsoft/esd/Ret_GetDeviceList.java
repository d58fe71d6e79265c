package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's device-list answer, which can't be had here (see StandInCloud).
 */
public class Ret_GetDeviceList {
	public int ret;
	public DeviceInfo[] deviceList;
}
