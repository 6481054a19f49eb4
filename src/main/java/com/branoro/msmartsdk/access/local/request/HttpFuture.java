/*
 * Links a running `AsyncTask` to a caller's callback. The `finished` flag makes sure at most one
 * result reaches the callback and stops progress once a result or a cancel has come in.
 */
package com.branoro.msmartsdk.access.local.request;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

public class HttpFuture<Result> {

    private AsyncTask<Void, Bundle, HttpResult<Result>> task;
    private HttpCallback<Result> callback;
    private volatile boolean finished;

    HttpFuture() {

    }

    final void setTask(AsyncTask<Void, Bundle, HttpResult<Result>> task) {
        this.task = task;
    }

    final void setCallback(HttpCallback<Result> callback) {
        this.callback = callback;
    }

    final void deliverResult(HttpResult<Result> result) {
        // Drops the result if a result or cancel was already handled, if the task was cancelled,
        // or if the result is null. Code 0 goes to `onResult`; any other code goes to `onFailure`
        // with no extras.
        if (!finished && task != null && !task.isCancelled() && result != null) {
            finished = true;
            if(callback != null) {
                if (result.isSuccess()) {
                    callback.onResult(result);
                } else {
                    callback.onFailure(result.getCode(), result.getMessage(), null);
                }
            }
        }
    }

    final void deliverProgress(Bundle progress) {
        if (!finished && callback != null) {
            Log.i("HttpHelper", "callOnProgressUpdate");
            callback.onProgress(progress);
        }
    }

    /**
     * Only marks the future done so later results and progress are ignored; it does not stop the
     * task.
     */
    final void cancel() {
        if (!finished) {
            finished = true;
            Log.i("HttpHelper", "callOnCancelled");
        }
    }

}
