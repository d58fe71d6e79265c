package com.arcsoft.esd;

/**
 * Stand-in for the camera SDK's timeline answer: events or sections, oldest first, which can't be had here (see StandInCloud).
 */
public class Ret_GetTimeline {
	public int ret;
	public TimelineEvent[] eventList;
	public TimelineSection[] sectionList;
}
