package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's service details record, which can't be had here (see StandInCloud).
 */
public class ServiceInfo {
	public int iServiceID;
	public String sServiceName;
	public int iDVRDays;
}
