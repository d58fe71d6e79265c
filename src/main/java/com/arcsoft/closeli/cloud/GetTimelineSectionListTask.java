package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.TimelineSectionInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_GetTimeline;
import com.arcsoft.esd.TimelineSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a camera's recorded sections between two times from the cloud, a page of at most pageSize at a time,
 * handing each page to the callback on the main thread while it wants more.
 */
public class GetTimelineSectionListTask extends AsyncTask<Void, List<TimelineSectionInfo>, Boolean> {

    public interface GetTimelineSectionListCallback {
        void onReceivedData(List<TimelineSectionInfo> infos);

        void onCompleted(boolean success);

        boolean isContinue();
    }

    private final String srcId;
    private final long start;
    private final long end;
    private final int pageSize;
    private final GetTimelineSectionListCallback callback;

    public GetTimelineSectionListTask(String srcId, long start, long end, int pageSize, GetTimelineSectionListCallback callback) {
        this.srcId = srcId;
        this.start = start;
        this.end = end;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Boolean doInBackground(Void... params) {
        long from = start;
        while (!isCancelled()) {
            Ret_GetTimeline ret = LeCam.GetTimeline(CloudManager.getInstance().getToken(), srcId, from, end, pageSize, true);
            Log.d("GETTIMELINESECTIONLISTTASK", String.format("srcId=[%s], ret=[%s]", srcId, ret.ret));
            if (ret.ret != 0 || ret.sectionList == null) {
                return false;
            }
            List<TimelineSectionInfo> infos = new ArrayList<TimelineSectionInfo>();
            for (TimelineSection section : ret.sectionList) {
                infos.add(TimelineSectionInfo.parse(section));
            }
            publishProgress(infos);
            if (infos.size() < pageSize || !callback.isContinue()) {
                break;
            }
            from = infos.get(infos.size() - 1).getEndTime();
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(List<TimelineSectionInfo>... values) {
        callback.onReceivedData(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onCompleted(success);
    }
}
