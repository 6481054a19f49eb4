package cn.raltero.framework.executor;

import cn.raltero.framework.thread.ThreadPoolManager;

/** ThreadPoolManager under the name some callers use. */
public class TaskExecutor extends ThreadPoolManager {
}
