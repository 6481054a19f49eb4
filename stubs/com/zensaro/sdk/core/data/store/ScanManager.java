/*
 * Stand-in for the lock SDK's background scan for locks (the radio can't be had): it finds none.
 */
package com.zensaro.sdk.core.data.store;

public final class ScanManager
{
    private static final ScanManager INSTANCE = new ScanManager();

    public static ScanManager get()
    {
        return INSTANCE;
    }

    public void start()
    {
    }

    public void stop()
    {
    }
}
