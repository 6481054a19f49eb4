/*
 * Shares one cached thread pool, created when the class loads, which starts threads as needed and
 * reuses idle ones.
 */
package com.raltero.door.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 门禁通信线程池
 */
public final class DoorThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private DoorThreadPool() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
