/*
 * Stand-in for the smart-device SDK's Logger (that part of the SDK is missing): hands on to
 * android.util.Log under the SDK's tag.
 */
package com.branoro.msmartsdk.common.utils;

import android.util.Log;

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
}
