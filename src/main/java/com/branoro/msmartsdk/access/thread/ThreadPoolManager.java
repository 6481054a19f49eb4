/*
 * Gives the SDK one shared cached thread pool, which starts threads as needed and reuses idle
 * ones.
 */
package com.branoro.msmartsdk.access.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's shared pool for its background work. */
public final class ThreadPoolManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
