package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.TimelineEventInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_GetTimeline;
import com.arcsoft.esd.TimelineEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a camera's events between two times from the cloud, a page of at most pageSize at a time,
 * handing each page to the callback on the main thread while it wants more.
 */
public class GetTimelineEventListTask extends AsyncTask<Void, List<TimelineEventInfo>, Boolean> {

    public interface GetTimelineEventListCallback {
        void onReceivedData(List<TimelineEventInfo> infos);

        void onCompleted(boolean success);

        boolean isContinue();
    }

    private final String srcId;
    private final long start;
    private final long end;
    private final int pageSize;
    private final GetTimelineEventListCallback callback;

    public GetTimelineEventListTask(String srcId, long start, long end, int pageSize, GetTimelineEventListCallback callback) {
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
            Ret_GetTimeline ret = LeCam.GetTimeline(CloudManager.getInstance().getToken(), srcId, from, end, pageSize, false);
            Log.d("GETTIMELINEEVENTLISTTASK", String.format("srcId=[%s], ret=[%s]", srcId, ret.ret));
            if (ret.ret != 0 || ret.eventList == null) {
                return false;
            }
            List<TimelineEventInfo> infos = new ArrayList<TimelineEventInfo>();
            for (TimelineEvent event : ret.eventList) {
                infos.add(TimelineEventInfo.parse(event));
            }
            publishProgress(infos);
            if (infos.size() < pageSize || !callback.isContinue()) {
                break;
            }
            from = infos.get(infos.size() - 1).getTime() + 1;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(List<TimelineEventInfo>... values) {
        callback.onReceivedData(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onCompleted(success);
    }
}
