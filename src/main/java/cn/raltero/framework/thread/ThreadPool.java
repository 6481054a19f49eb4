package cn.raltero.framework.thread;

/** ThreadPoolManager under the name some callers use. */
public class ThreadPool extends ThreadPoolManager {
}
