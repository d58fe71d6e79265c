package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's device record, which can't be had here (see StandInCloud).
 */
public class DeviceInfo {
	public String sSrcId;
	public String sDeviceName;
	public String sProductKey;
	public boolean bOnline;
	public boolean bSupportPtz;
	public String sTimeZone;
	public int iServiceID;
	public int iServiceDays;
	public String sFirmwareVersion;
}
