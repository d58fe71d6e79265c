package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's service-plan list answer, which can't be had here (see StandInCloud).
 */
public class Ret_GetServicePurList {
	public int ret;
	public ServicePurInfo[] servicePurList;
}
