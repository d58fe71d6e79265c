/*
 * Runs the task's Callable as a FutureTask and, once it completes, hands the outcome to the owning
 * AsyncTask through postResultIfNotInvoked. A cancelled run passes null, while an exception thrown
 * by the work is only logged.
 */
package com.arcsoft.closeli;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class AsyncTaskFuture extends FutureTask
{

    AsyncTaskFuture(AsyncTask task, Callable callable)
    {
        super(callable);
        this.task = task;
    }

    /**
     * Called once the future has completed, so get() here returns at once instead of blocking.
     */
    @Override
    protected void done()
    {
        try
        {
            task.postResultIfNotInvoked(get());
        }
        catch (InterruptedException exception)
        {
            android.util.Log.w("CloseliSdkTask", exception);
        }
        catch (ExecutionException exception)
        {
            Log.info("CloseliSdkTask", exception, "An error occured while executing doInBackground()");
        }
        catch (CancellationException exception)
        {
            Log.info("CloseliSdkTask", exception, "An error occured while executing doInBackground() CancellationException");
            task.postResultIfNotInvoked(null);
        }
    }

    final AsyncTask task;
}
