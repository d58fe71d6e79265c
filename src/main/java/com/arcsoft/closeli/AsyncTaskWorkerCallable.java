package com.arcsoft.closeli;

class AsyncTaskWorkerCallable extends AsyncTask.AsyncTaskCallable
{

    AsyncTaskWorkerCallable(AsyncTask asynctask)
    {
        super();
        task = asynctask;
    }

    @Override
    public Object call()
    {
        // Set before doInBackground runs, so invoked is true even if that call throws.
        task.invoked.set(true);
        // 10 is Process.THREAD_PRIORITY_BACKGROUND, below the default priority for app threads.
        android.os.Process.setThreadPriority(10);
        return task.postResult(task.doInBackground(params));
    }

    final AsyncTask task;
}
