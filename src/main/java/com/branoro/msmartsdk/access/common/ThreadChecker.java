/*
 * Tells whether the calling thread is the main thread, by comparing its Looper with the main
 * Looper.
 */
package com.branoro.msmartsdk.access.common;

import android.os.Looper;

/**
 * 线程检查
 */
public final class ThreadChecker {

    private ThreadChecker() {
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so it counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
