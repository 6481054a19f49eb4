/*
 * Stand-in for the lock SDK's request that syncs the given locks (by "mac") from its cloud (the
 * cloud can't be had): it fails, and the controller hears it as message 2055.
 */
package com.zensaro.sdk.core.net.request;

import com.zensaro.sdk.core.controller.base.BaseController;
import com.zensaro.sdk.core.net.request.base.ApiRequest;

import java.util.concurrent.Executor;

public class SyncRequestBuilder extends ApiRequest
{
    public SyncRequestBuilder(Executor client)
    {
        super(client);
    }

    @Override
    protected void onFailure()
    {
        BaseController.post(2055, 0, null);
    }
}
