/*
 * Runs each task's doInBackground on a shared thread pool and sends progress and the result back
 * to the main thread through one lazily made Handler. execute moves a task from PENDING to RUNNING
 * and submits its future, which wraps the worker callable that holds the params. postResult queues
 * the result, and finish then chooses onCancelled or onPostExecute and marks the task FINISHED. A
 * task can be executed only once.
 */
package com.arcsoft.closeli;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's own AsyncTask: doInBackground runs on a "CloseliSdkTask #n" thread, progress and the
 * result come back on the main thread. Tasks run side by side (some poll until cancelled).
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    static abstract class AsyncTaskCallable<P, R> implements Callable<R> {
        P[] params;
    }

    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    /**
     * A cached pool adds a thread for each busy task, so tasks that poll until cancelled never
     * hold up the others.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new CloseliThreadFactory());

    private static Handler handler;

    private final AsyncTaskWorkerCallable worker;
    private final AsyncTaskFuture future;
    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * postResultIfNotInvoked reads this flag and posts a result only while it is still false.
     */
    final AtomicBoolean invoked = new AtomicBoolean();

    public AsyncTask() {
        worker = new AsyncTaskWorkerCallable(this);
        future = new AsyncTaskFuture(this, worker);
    }

    /**
     * Synchronized so that two first calls at the same time still make one Handler. Every message
     * carries a two-element array of the task and its payload, because one Handler serves all
     * tasks.
     */
    private static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Object[] data = (Object[]) msg.obj;
                    AsyncTask task = (AsyncTask) data[0];
                    if (msg.what == MESSAGE_POST_RESULT) {
                        task.finish(data[1]);
                    } else if (msg.what == MESSAGE_POST_PROGRESS) {
                        task.onProgressUpdate((Object[]) data[1]);
                    }
                }
            };
        }
        return handler;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // A status that maps to case 1 or 2 throws, as the messages say; a pending task falls
        // through and runs.
        switch (AsyncTaskStatusSwitchMap.$SwitchMap$com$arcsoft$closeli$AsyncTask$Status[status.ordinal()]) {
        case 1:
            throw new IllegalStateException("Cannot execute task: the task is already running.");
        case 2:
            throw new IllegalStateException("Cannot execute task: the task has already been executed "
                    + "(a task can be executed only once)");
        default:
            break;
        }
        status = Status.RUNNING;
        // onPreExecute runs on the caller's thread before the work is submitted. The params are
        // set before submission so the worker sees them.
        onPreExecute();
        worker.params = params;
        EXECUTOR.execute(future);
        return this;
    }

    protected final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped.
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS, new Object[] { this, values }).sendToTarget();
        }
    }

    Object postResult(Object result) {
        getHandler().obtainMessage(MESSAGE_POST_RESULT, new Object[] { this, result }).sendToTarget();
        return result;
    }

    void postResultIfNotInvoked(Object result) {
        if (!invoked.get()) {
            postResult(result);
        }
    }

    @SuppressWarnings("unchecked")
    private void finish(Object result) {
        // The flag is read when the message arrives on the main thread, so a task cancelled after
        // its work ended still gets onCancelled and not onPostExecute. The status becomes FINISHED
        // only after the callback returns.
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute((Result) result);
        }
        status = Status.FINISHED;
    }
}
