/*
 * Stand-in for the logging library the lock SDK logs through (com.logging.core, not to be had):
 * hands each line on to android.util.Log under the logger's name.
 */
package com.logging.core;

import android.util.Log;

import java.util.Locale;

public class Logger
{
    private final String tag;

    private Logger(String tag)
    {
        this.tag = tag;
    }

    public static Logger get(String tag)
    {
        return new Logger(tag);
    }

    public void verbose(String format, Object... args)
    {
        Log.v(tag, format(format, args));
    }

    public void debug(String format, Object... args)
    {
        Log.d(tag, format(format, args));
    }

    public void info(String format, Object... args)
    {
        Log.i(tag, format(format, args));
    }

    public void warn(String format, Object... args)
    {
        Log.w(tag, format(format, args));
    }

    public void error(String format, Object... args)
    {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args)
    {
        return args.length == 0 ? format : String.format(Locale.ENGLISH, format, args);
    }
}
