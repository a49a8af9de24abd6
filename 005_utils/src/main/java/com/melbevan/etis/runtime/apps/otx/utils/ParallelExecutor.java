package com.melbevan.etis.runtime.apps.otx.utils;

import java.util.List;

/**
 * Parallel executor. If the system property
 * parallel.executor.shared.threadpool is set to "true", then it will
 * use a thread pool shared by all instances; otherwise it uses a
 * fixed pool of its own.
 */
public class ParallelExecutor implements ParallelExecutorInterface {
    /**
     * Read once per instance at construction; Boolean.getBoolean is true only when the property
     * equals "true", ignoring case.
     */
    private boolean sharedThreadPool=
        Boolean.getBoolean("parallel.executor.shared.threadpool");
    private ParallelExecutorInterface executor;

    /**
     * Constructor - will use given parallelism as indicator on the
     * number of threads it'll need.
     */
    public ParallelExecutor(int numTasks){
        // The shared pool ignores numTasks as a thread count and uses it only as the number of
        // tasks to wait for. The old pool creates numTasks threads, so numTasks must be at least
        // 1.
        executor = (sharedThreadPool)?(new ParallelExecutorNew(numTasks)):(new ParallelExecutorOld(numTasks));
    }

    /** 
     * Delegates the command to the underlying executor.
     */
    @Override
    public void execute(Runnable command){
        executor.execute(command);
    }

    @Override
    public List<Runnable> shutdownNow(){
        // Delegates, so what is returned differs: the shared executor returns commands not yet
        // started, and the pool returns queued work.
        return executor.shutdownNow();        
    }

    /**
     * This will wait for all tasks to complete. It is equvilent to
     * waitForAllToComplete(long waitMilliseconds) where
     * waitMilliseconds is Integer.MAX_VALUE;
     */
    @Override
    public void waitForAllToComplete() throws Exception {
        executor.waitForAllToComplete();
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
        executor.waitForAllToComplete(waitMilliseconds);
    }
}
