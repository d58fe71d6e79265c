/*
 * Runs a paged read loop on a worker thread. Each round asks LeCam for the range from the current
 * start to end, lets the subclass turn the reply into items, publishes the page, and moves the
 * start forward with nextStart. Pages reach the callback through onProgressUpdate, and the final
 * outcome arrives through onPostExecute.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Log;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_GetTimeline;

import java.util.List;

/**
 * Reads a camera's timeline between two times from the cloud, a page of at most pageSize at a
 * time, handing each page to the callback on the main thread while it wants more. Subclasses say
 * which list of the reply they read and where the next page starts.
 */
abstract class GetTimelineListTask<T> extends AsyncTask<Void, List<T>, Boolean> {

    interface Callback<T> {
        void onReceivedData(List<T> infos);

        void onCompleted(boolean success);

        /**
         * Called on the worker thread after each page is published, not on the main thread.
         */
        boolean isContinue();
    }

    private final String srcId;
    private final long start;
    private final long end;
    private final int pageSize;
    private final boolean sections;
    private final Callback<T> callback;

    GetTimelineListTask(String srcId, long start, long end, int pageSize, boolean sections, Callback<T> callback) {
        this.srcId = srcId;
        this.start = start;
        this.end = end;
        this.pageSize = pageSize;
        this.sections = sections;
        this.callback = callback;
    }

    /** The page's items, or null when the reply has none. */
    abstract List<T> parse(Ret_GetTimeline ret);

    abstract long nextStart(T last);

    @SuppressWarnings("unchecked")
    @Override
    protected Boolean doInBackground(Void... params) {
        long from = start;
        // If the task is cancelled, the loop stops and finish calls onCancelled, so the callback's
        // onCompleted is never called.
        while (!isCancelled()) {
            Ret_GetTimeline ret = LeCam.GetTimeline(CloudManager.getInstance().getToken(), srcId, from, end, pageSize, sections);
            Log.d(getClass().getSimpleName().toUpperCase(), String.format("srcId=[%s], ret=[%s]", srcId, ret.ret));
            // A non-zero code or a null parse both end the read with false.
            List<T> infos = ret.ret != 0 ? null : parse(ret);
            if (infos == null) {
                return false;
            }
            publishProgress(infos);
            // A short page means the range is used up. With pageSize 50, pages of 50 and then 20
            // make two queries and return true.
            if (infos.size() < pageSize || !callback.isContinue()) {
                break;
            }
            from = nextStart(infos.get(infos.size() - 1));
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(List<T>... values) {
        callback.onReceivedData(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onCompleted(success);
    }
}
