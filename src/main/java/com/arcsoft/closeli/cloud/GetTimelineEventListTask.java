/*
 * Supplies the event side of the paged timeline read: it asks the cloud for events, turns each
 * reply event into a TimelineEventInfo, and resumes paging just after the last event's time.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.model.TimelineEventInfo;
import com.arcsoft.esd.Ret_GetTimeline;
import com.arcsoft.esd.TimelineEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a camera's events between two times from the cloud, page by page.
 */
public class GetTimelineEventListTask extends GetTimelineListTask<TimelineEventInfo> {

    public interface GetTimelineEventListCallback extends GetTimelineListTask.Callback<TimelineEventInfo> {
    }

    public GetTimelineEventListTask(String srcId, long start, long end, int pageSize, GetTimelineEventListCallback callback) {
        super(srcId, start, end, pageSize, false, callback);
    }

    @Override
    List<TimelineEventInfo> parse(Ret_GetTimeline ret) {
        // A reply with no event list ends the whole read as a failure, while an empty list is a
        // valid short last page.
        if (ret.eventList == null) {
            return null;
        }
        List<TimelineEventInfo> infos = new ArrayList<TimelineEventInfo>();
        for (TimelineEvent event : ret.eventList) {
            infos.add(TimelineEventInfo.parse(event));
        }
        return infos;
    }

    @Override
    long nextStart(TimelineEventInfo last) {
        // Starting one past the last time keeps that event off the next page; a last event at 1000
        // makes the next query start at 1001.
        return last.getTime() + 1;
    }
}
