package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's recorded-section record, which can't be had here (see StandInCloud).
 */
public class TimelineSection {
	public long lStartTime;
	public long lEndTime;
	public String sServer;
}
