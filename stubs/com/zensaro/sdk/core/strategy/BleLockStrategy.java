/*
 * Stand-in for the lock SDK's Bluetooth side (the radio and the locks can't be had): no lock
 * answers. A scan finds none, a connection or an open gets no reply; the controller's own
 * timeouts end them.
 */
package com.zensaro.sdk.core.strategy;

import android.content.Context;

public class BleLockStrategy implements LockStrategy
{
    public BleLockStrategy(Context context)
    {
    }

    @Override
    public boolean init(LockStrategyListener listener)
    {
        return true;
    }

    @Override
    public void prepare()
    {
    }

    @Override
    public void startScan()
    {
    }

    @Override
    public void stopScan()
    {
    }

    @Override
    public void prepareConnect()
    {
    }

    @Override
    public void connect(String mac, int firmware)
    {
    }

    @Override
    public void open(String password)
    {
    }

    @Override
    public void keepAlive(long time)
    {
    }

    @Override
    public void sendIds(int[] ids)
    {
    }

    @Override
    public void clearBlackList()
    {
    }

    @Override
    public void disconnect()
    {
    }

    @Override
    public void drop()
    {
    }

    @Override
    public void destroy()
    {
    }
}
