/*
 * Hands out one process-wide instance and one fixed thread pool; every subclass and every instance
 * submits to the same static executor.
 */
package cn.raltero.framework.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the app's background work on one shared pool of threads. */
public class ThreadPoolManager {
	private static final ThreadPoolManager instance = new ThreadPoolManager();
	/**
	 * Pool size is the core count but at least two: one core gives 2 threads, eight cores give 8;
	 * further tasks wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(
			Math.max(2, Runtime.getRuntime().availableProcessors()));

	protected ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public static ExecutorService getExecutor() {
		return executor;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
