package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's camera settings record: the values, by setting path, which can't be had here (see StandInCloud).
 */
public class Profile {
	/** Setting path of the camera's name. */
	public static final int PATH_NAME = 1;
	/** Setting path of the status light (1 on, 0 off). */
	public static final int PATH_STATUS_LIGHT = 2;

	public String sName;
	public int iStatusLight;
}
