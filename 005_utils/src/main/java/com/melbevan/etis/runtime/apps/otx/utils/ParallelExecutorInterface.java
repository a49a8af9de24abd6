/*
 * Common contract for the shared-pool and fixed-pool executors, so callers can submit tasks and
 * await them.
 */
package com.melbevan.etis.runtime.apps.otx.utils;

import java.util.List;

public interface ParallelExecutorInterface {
    public void execute(Runnable command);

    public List<Runnable> shutdownNow();

    public void waitForAllToComplete() throws Exception;

    public void waitForAllToComplete(long waitMilliseconds) throws Exception;
}
