/*
 * Callback that receives a request's parsed result, its failure code and message, or progress
 * updates.
 */
package com.branoro.msmartsdk.access.local.request;

import android.os.Bundle;

public abstract class HttpCallback<T> {

    protected abstract void onResult(HttpResult<T> result);

    protected void onFailure(int code, String message, Bundle extras) {
    }

    protected void onProgress(Bundle progress) {
    }

}
