/*
 * Stand-in for the lock SDK's cloud request (the cloud can't be had): it keeps its parameters and
 * gets no answer; execute() reports the failure through onFailure.
 */
package com.zensaro.sdk.core.net.request.base;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class ApiRequest
{
    private final Executor client;
    protected final Map<String, Object> params = new HashMap<>();

    protected ApiRequest(Executor client)
    {
        this.client = client;
    }

    public void put(String key, Object value)
    {
        params.put(key, value);
    }

    public void execute()
    {
        client.execute(new Runnable()
        {
            @Override
            public void run()
            {
                onFailure();
            }
        });
    }

    protected abstract void onFailure();
}
