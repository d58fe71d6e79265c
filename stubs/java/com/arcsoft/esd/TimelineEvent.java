package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's timeline event record, which can't be had here (see StandInCloud).
 */
public class TimelineEvent {
	public long lTime;
	public int iType;
}
