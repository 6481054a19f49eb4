/*
 * Stand-in for the lock SDK's sync with its cloud (the cloud can't be had): the open records wait
 * in a queue that is never sent, and a sync of the user's locks fails (message 2052).
 */
package com.zensaro.sdk.core.net.sync;

import com.zensaro.sdk.core.controller.base.BaseController;
import com.zensaro.sdk.model.entity.OpenRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class SyncManager
{
    private static final SyncManager INSTANCE = new SyncManager();

    /** Where the SDK's cloud requests run. */
    public final Executor client = Executors.newSingleThreadExecutor();

    private final List<OpenRecord> queue = new ArrayList<>();

    public static SyncManager get()
    {
        return INSTANCE;
    }

    public synchronized void enqueue(OpenRecord record)
    {
        queue.add(record);
    }

    public void start()
    {
    }

    public void syncDevices(List<String> names)
    {
        BaseController.post(2052, 0, null);
    }
}
