package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's sign-in answer, which can't be had here (see StandInCloud).
 */
public class Ret_Login {
	public int ret;
	public String sToken;
	public String sAccount;
}
