package com.welvaza.base.base;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.RequestListener;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.request.RequestProcessor;

/**
 * 页签容器的基类: a screen that holds other screens as its tabs. It builds itself in initView,
 * initData and loadHomeData, and sends the framework's requests, whose answers come to
 * handleResponse (or handleResponseError for a failure on the way) on the main thread while the
 * screen lives.
 */
public class BaseActivityGroup extends ActivityGroup {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        loadHomeData();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void loadHomeData() {
    }

    /** Sends a request to processor; its answer comes to handleResponse. */
    public Request sendRequest(RequestProcessor processor, int actionId, Object data) {
        Request request = new Request(getClass().getName());
        request.setId(actionId);
        request.setData(data);
        request.setListener(answers);
        processor.process(request);
        return request;
    }

    private final RequestListener answers = new RequestListener() {
        @Override
        public void onResponse(final Request request, final Response response) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        handleResponse(request, response);
                    }
                }
            });
        }

        @Override
        public void onError(final Request request, final Response response) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        handleResponseError(request, response);
                    }
                }
            });
        }
    };

    protected void handleResponse(Request request, Response response) {
    }

    protected void handleResponseError(Request request, Response response) {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }
}
