/*
 * Background body of an AsyncTask: it marks the task invoked, lowers the thread priority, runs
 * doInBackground with the params inherited from the base callable and posts its return value.
 */
package com.arcsoft.closeli;

class AsyncTaskWorkerCallable extends AsyncTask.AsyncTaskCallable
{

    AsyncTaskWorkerCallable(AsyncTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public Object call()
    {
        task.invoked.set(true);
        // Below the default priority for app threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        return task.postResult(task.doInBackground(params));
    }

    final AsyncTask task;
}
