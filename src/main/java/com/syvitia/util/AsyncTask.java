package com.syvitia.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * A background task in the shape of android.os.AsyncTask: doInBackground runs on the executor
 * given to executeOnExecutor, and onPostExecute then runs with its result on the main thread,
 * whichever thread started the task.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        // This returns at once; the task may not have started when executeOnExecutor returns.
        exec.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the exception escapes on the executor's thread and onPostExecute
                // never runs.
                final Result result = doInBackground(params);
                // Posting to a Handler on the main looper is what puts onPostExecute on the main
                // thread, whoever called execute.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
