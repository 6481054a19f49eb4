/*
 * Stand-in for the statistics library the lock SDK reports its events to (com.stats.core, not to
 * be had): no statistics are sent, the events are only logged.
 */
package com.stats.core;

import android.content.Context;
import android.util.Log;

public class Analytics
{
    public static void logEvent(Context context, String event)
    {
        Log.d("Analytics", event);
    }

    public static void logError(Context context, String event, String error)
    {
        Log.d("Analytics", event + " " + error);
    }

    public static void logValue(Context context, String event, String value)
    {
        Log.d("Analytics", event + " " + value);
    }
}
