package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's service plan on sale, which can't be had here (see StandInCloud).
 */
public class ServicePurInfo {
	public String sProductKey;
	public int iStatus;
	public int iServiceID;
	public String sServiceName;
	public int iDVRDays;
	public String sProductId;
	public String renewProductId;
	public double dPrice;
	public double dOriginalPrice;
}
