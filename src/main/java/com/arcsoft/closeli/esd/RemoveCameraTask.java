/*
 * Unregisters a camera by its id, either in the background through AsyncTask or directly through
 * start. When run in the background, it reports the result to an optional callback on completion.
 */
package com.arcsoft.closeli.esd;

import android.text.TextUtils;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;

public class RemoveCameraTask extends AsyncTask<Void, Void, RemoveCameraResult> {

    private final String srcId;
    private final IDeleteCameraCallback callback;

    public RemoveCameraTask(String srcId, IDeleteCameraCallback callback) {
        this.srcId = srcId;
        this.callback = callback;
    }

    /**
     * Both doInBackground and direct callers end up in start, so the two paths behave the same.
     */
    protected RemoveCameraResult runInBackground(Void... params) {
        return start();
    }

    protected void notifyCallback(RemoveCameraResult result) {
        // The callback is skipped when none was given or when the task was cancelled, so a
        // cancelled delete gives no notification.
        if (callback != null && !isCancelled()) {
            callback.onDeleteEnd(result);
        }
    }

    @Override
    protected RemoveCameraResult doInBackground(Void... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(RemoveCameraResult result)
    {
        notifyCallback(result);
    }

    /**
     * Runs on the calling thread and blocks during the network request. It never throws: its
     * result always carries srcId and a code.
     */
    public RemoveCameraResult start()
    {
        Log.d("REMOVECAMERATASK", String.format("start, id=[%s]", this.srcId));
        // The code starts at -1. It stays -1 if an exception is thrown before setCode runs.
        RemoveCameraResult rcr = new RemoveCameraResult(-1, this.srcId);
        try
        {
            // A null or empty id gets ErrorDef.InvalidParams here and never reaches the network.
            if (TextUtils.isEmpty(this.srcId))
            {
                Log.d("REMOVECAMERATASK", String.format("invalid srcId=[%s]", this.srcId));
                rcr.setCode(ErrorDef.InvalidParams);
            }
            else
            {
                int ret = PurchaseManager.getInstance().deleteCamera(this.srcId);
                Log.d("REMOVECAMERATASK", String.format("end, ret=[%s], id=[%s]", ret, this.srcId));
                // The server's return value becomes the result code unchanged.
                rcr.setCode(ret);
            }
        }
        catch (Exception t)
        {
            Log.info("REMOVECAMERATASK", t, "RemoveCameraResult start error");
        }
        return rcr;
    }

    public interface IDeleteCameraCallback {
        void onDeleteEnd(RemoveCameraResult removeCameraResult);
    }
}
