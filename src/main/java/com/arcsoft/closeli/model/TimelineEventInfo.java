/*
 * Holds one timeline event: a timestamp and a numeric event type, copied from the SDK's
 * TimelineEvent.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.esd.TimelineEvent;

/**
 * An event the camera recorded (motion, sound...) at a moment.
 */
public class TimelineEventInfo {
    private final long time;
    private final int type;

    public TimelineEventInfo(long time, int type) {
        this.time = time;
        this.type = type;
    }

    /**
     * Copies lTime and iType unchanged; a null event throws NullPointerException.
     */
    public static TimelineEventInfo parse(TimelineEvent event) {
        return new TimelineEventInfo(event.lTime, event.iType);
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
