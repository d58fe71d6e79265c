/*
 * Holds one recorded time range and the server that serves it. formatPlayUrl combines a section's
 * server with a camera srcId to build the playback URL passed to the player.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.esd.TimelineSection;

/**
 * A stretch of time the cloud holds a recording of, and the server that plays it.
 */
public class TimelineSectionInfo {
    private final long startTime;
    private final long endTime;
    private final String server;

    public TimelineSectionInfo(long startTime, long endTime, String server) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.server = server;
    }

    public static TimelineSectionInfo parse(TimelineSection section) {
        return new TimelineSectionInfo(section.lStartTime, section.lEndTime, section.sServer);
    }

    /** The URL that plays a camera's recordings from a section server. */
    public static String formatPlayUrl(String server, String srcId) {
        // Joins the values as given, with no slash handling. For example, server "S" and srcId "C"
        // give "S/timeline/C", and a server ending in "/" gives a double slash.
        return server + "/timeline/" + srcId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getServer() {
        return server;
    }
}
