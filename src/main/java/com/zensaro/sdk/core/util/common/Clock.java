package com.zensaro.sdk.core.util.common;

/** The SDK's time in ms, for its records and its time costs. */
public final class Clock
{
    public static long now()
    {
        return System.currentTimeMillis();
    }
}
