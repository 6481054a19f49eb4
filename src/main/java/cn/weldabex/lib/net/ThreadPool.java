/*
 * One eager singleton over a cached pool: each task starts at once on an idle thread or a new one,
 * with no limit on the number of threads.
 */
package cn.weldabex.lib.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The framework's worker threads: requests and other work off the main thread run here. */
public class ThreadPool {
	private static final ThreadPool INSTANCE = new ThreadPool();
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static ThreadPool getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
