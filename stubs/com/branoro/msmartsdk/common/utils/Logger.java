/*
 * Stand-in for the smart-device SDK's Logger (that part of the SDK is missing): hands on to
 * android.util.Log under the SDK's tag.
 */
package com.branoro.msmartsdk.common.utils;

import android.util.Log;

/**
 * Passes each message to android.util.Log at the method's level, under the given tag or MSmartSDK;
 * a null message logs as the text null.
 */
public class Logger {
    private static final String TAG = "MSmartSDK";

    public static void verbose(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
