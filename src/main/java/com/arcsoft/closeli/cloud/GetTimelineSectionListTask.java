/*
 * Supplies the section side of the paged timeline read: it asks the cloud for sections, turns each
 * into a TimelineSectionInfo, and resumes paging at the last section's end time.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.model.TimelineSectionInfo;
import com.arcsoft.esd.Ret_GetTimeline;
import com.arcsoft.esd.TimelineSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a camera's recorded sections between two times from the cloud, page by page.
 */
public class GetTimelineSectionListTask extends GetTimelineListTask<TimelineSectionInfo> {

    public interface GetTimelineSectionListCallback extends GetTimelineListTask.Callback<TimelineSectionInfo> {
    }

    public GetTimelineSectionListTask(String srcId, long start, long end, int pageSize, GetTimelineSectionListCallback callback) {
        super(srcId, start, end, pageSize, true, callback);
    }

    @Override
    List<TimelineSectionInfo> parse(Ret_GetTimeline ret) {
        // A missing section list fails the read; an empty one ends it as a short page.
        if (ret.sectionList == null) {
            return null;
        }
        List<TimelineSectionInfo> infos = new ArrayList<TimelineSectionInfo>();
        for (TimelineSection section : ret.sectionList) {
            infos.add(TimelineSectionInfo.parse(section));
        }
        return infos;
    }

    @Override
    long nextStart(TimelineSectionInfo last) {
        // The next query starts exactly at the last section's end, so a section ending at 5000
        // leads to a query from 5000.
        return last.getEndTime();
    }
}
