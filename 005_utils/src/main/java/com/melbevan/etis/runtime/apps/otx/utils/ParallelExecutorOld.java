package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OTXException;
import com.melbevan.etis.runtime.services.common.exceptions.OTXRuntimeException;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parallel executor - will use a simple thread-pool
 * 
 *
 */
public class ParallelExecutorOld
extends ThreadPoolExecutor 
implements ParallelExecutorInterface {

    private static final Logger LOG = LoggerFactory.getLogger(ParallelExecutorOld.class);

    // exception (if any) that was thrown by a task that executed
    private volatile Throwable exception = null;

    @Override
    protected void beforeExecute(Thread t,Runnable r){
        String threadName = t.getName();
        // Renames the pool's default thread name so log lines show which threads belong to this
        // executor.
        t.setName(threadName.replaceFirst("pool", "parallel-executor"));
        LOG.debug("{} Parallel executor thread started: {}", "[TG]", t);
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t){
        LOG.debug("{} Parallel executor thread finished: {}", "[TG]", Thread.currentThread());
        super.afterExecute(r, t);
        // Only exceptions seen by the pool arrive here; with execute they come from run, and a
        // later failure overwrites an earlier one.
        if (t != null) {
            LOG.error("{} Parallel executor thread {} got exception -> {}", "[TG]", Thread.currentThread(), t.getMessage());
            exception = t;
            // Cancels queued tasks and interrupts running ones after the first failure.
            shutdownNow();
        }
    }

    /**
     * Constructor - creates a fixed pool with one thread per task.
     */
    public ParallelExecutorOld(int numTasks) {
        // Core and maximum are both numTasks with an unbounded queue, so extra commands queue
        // rather than being rejected.
        super(numTasks, numTasks, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void execute(Runnable command) {
        try {
            // Rejections after shutdown are logged at debug only, so the command is dropped
            // without any error reaching the caller.
            super.execute(command);
        } catch (RejectedExecutionException rx) { 
            LOG.debug(rx.getMessage());
        }
    }

    /**
     * This will wait for all tasks to complete. It is equivalent to
     * waitForAllToComplete(long waitMilliseconds) where
     * waitMilliseconds is Integer.MAX_VALUE;
     */
    @Override
    public void waitForAllToComplete() throws Exception {
        waitForAllToComplete(Integer.MAX_VALUE);
    }

    /*
     * This will wait for all tasks to complete. Any task that is
     * interrupted that is attempting to thread wait, will then
     * terminate.
     *
     * If a thread is running, Thread's interrupt state will be set.
     *
     * Note: stops which are called from and Interrupt handler of an
     * interruped thread, will still leave the interrupt state set. A
     * call to clearInterrup will be required to handle this use
     * case.
     * 
     * @param waitMilliseconds - time in milliseconds to wait for all
     * children to complete.
     */
    @Override
    public void waitForAllToComplete(long waitMilliseconds) throws Exception {
        shutdown();

        try {
            // Requires shutdown first, which is why waiting ends the executor; on timeout the
            // tasks keep running.
            boolean didShutdown = awaitTermination(waitMilliseconds, TimeUnit.MILLISECONDS);
            if (!didShutdown) {
                LOG.error("Executor reached timeout before shutting down");
            }
        }
        catch (InterruptedException e) {
            LOG.warn("Interrupted while waiting for exectutor to shutdown");
        }

        if (exception != null) {
            // unwrap if an OTXException was thrown so we don't end up with
            // embedded wrappers
            Throwable cause = exception.getCause();
            // The same unwrapping as the shared executor: only the cause's type is checked.
            if (cause != null && (cause instanceof OTXException || cause instanceof OTXRuntimeException)) {
                throw (Exception) cause;
            } else {
                throw new FdrsRuntimeException(exception);
            }
        }
    }
}
