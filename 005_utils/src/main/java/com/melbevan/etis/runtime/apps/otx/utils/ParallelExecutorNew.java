package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OTXException;
import com.melbevan.etis.runtime.services.common.exceptions.OTXRuntimeException;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parallel executor that dispatches its tasks to a thread pool
 * shared by all instances of this class.
 */
public class ParallelExecutorNew implements ParallelExecutorInterface {

	private static final Logger LOG = LoggerFactory.getLogger(ParallelExecutorNew.class);

	// exception (if any) that was thrown by a task that executed
	private volatile Throwable exception = null;
	/**
	 * Guarded by this instance's monitor through the synchronized helpers; it is not otherwise
	 * thread-safe.
	 */
	private List<Thread> activeThreads = new ArrayList<Thread>();
	private List<Runnable> tasksToStart = Collections.synchronizedList(new ArrayList<Runnable>());
	/**
	 * Static and created lazily, so every instance shares one unbounded cached pool whose idle
	 * threads end after 60 seconds.
	 */
	private static ThreadPoolExecutor executor;

	/* controlled from synchronized methods */
	private final int numTasks;
	/**
	 * Completion is counted against numTasks. If fewer tasks than numTasks are submitted, finished
	 * never becomes true and waits run to their timeout.
	 */
	private volatile int numFinishedTasks;
	private volatile boolean finished;
	private volatile boolean shutdown;


	private volatile boolean terminate;

	protected void afterExecute(Runnable r, Throwable t) {
		// Only the first failure is kept, and it triggers cancellation of the rest. Concurrent
		// failures may race, but only one is kept. It is kept before the task is counted, so a
		// waiter woken by the last task sees it.
		if (exception == null && t != null) {
			exception = t;
			shutdownNow();
		}

		synchronized (this) {
			// Incremented under the lock because several pool threads finish concurrently;
			// volatile alone would not make ++ atomic.
			if (++numFinishedTasks == numTasks) {
				finished = true;
				notifyAll();
			}
		}
	}

	public void shutdown() {
		shutdown = true;
	}

	@Override
	public List<Runnable> shutdownNow() {
		shutdown = true;
		terminate = true;
		interruptActiveThreads();
		// Returns a snapshot of commands accepted but not yet started, so they can be rerun or
		// reported.
		return new ArrayList<Runnable>(tasksToStart);
	}

	private synchronized void addToActiveThreads(Thread thread) {
		activeThreads.add(thread);
	}

	private synchronized void removeFromActiveThreads(Thread thread) {
		activeThreads.remove(thread);
	}

	private synchronized void interruptActiveThreads() {
		for (Thread thread : activeThreads) {
			try {
				// Skips the calling thread so a task that fails does not interrupt itself.
				if (thread != Thread.currentThread()) { // avoid self
					thread.interrupt();
				}
			} catch (SecurityException se) {
				// do nothing
			}
		}
	}

	/**
	 * Constructor - will use given parallelism as indicator on the
	 * number of tasks to wait for.
	 */
	public ParallelExecutorNew(int numTasks) {
		super();
		this.numTasks = numTasks;
	}

	private ThreadPoolExecutor getThreadPoolExecutor(){
		// the pool is static, so guard its creation across instances
		synchronized(ParallelExecutorNew.class){
			if(executor==null){
				executor= new ThreadPoolExecutor(0, Integer.MAX_VALUE,
						60L, TimeUnit.SECONDS,
						new SynchronousQueue());
			}
		}
		return executor;
	}

	/*
	 * Each command submitted will submit a tiny little task that
	 * will then dipatch the runnable sent in.
	 */
	@Override
	public void execute(Runnable command) {
		try {
			if (!shutdown) {
				Task task = new Task(this, command);
				tasksToStart.add(command);
				// SynchronousQueue hands each task directly to a thread, creating one if none is
				// idle, so rejection occurs only when the pool is shut down or thread creation
				// fails.
				getThreadPoolExecutor().execute(task);
			}
		}
		catch (RejectedExecutionException rx) { 
			/*
			 * Immediately notify (we can't execute).
			 */
			afterExecute(null, rx);
			LOG.debug(rx.getMessage());
		}
	}

	/**
	 * This will wait for all tasks to complete. It is equvilent to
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
			// The timeout is a deadline on finished, not a pool shutdown; the static pool is never
			// shut down.
			boolean didShutdown = awaitTermination(waitMilliseconds);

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
			// Only the cause is checked. An OTXException thrown directly is still wrapped, because
			// the exception's own type is not tested.
			if (cause != null && (cause instanceof OTXException || cause instanceof OTXRuntimeException)) {
				throw (Exception) cause;
			} else {
				throw new FdrsRuntimeException(exception);
			}
		}
	}

	/**
	 * Returns once all tasks have finished running.
	 *
	 * @param timeout - milliseconds, then return will happen even if all tasks didn't finish
	 */
	private boolean awaitTermination(long timeout) throws InterruptedException {
		synchronized (this) {
			// With Integer.MAX_VALUE the deadline is about 24.8 days ahead; a larger long timeout
			// could overflow and end the wait at once.
			long deadline = System.currentTimeMillis() + timeout;
			while (!finished) {
				long remaining = deadline - System.currentTimeMillis();
				if (remaining <= 0) {
					break;
				}
				// Loops because wait can return early or spuriously; afterExecute's notifyAll
				// wakes it when the last task finishes.
				wait(remaining);
			}
			return finished;
		}
	}

	/*
	 * Wrapper class. The seperation of executable and runnable must
	 * be made for afterExecute hooks.
	 */
	private class Task implements Runnable {
		private final ParallelExecutorNew executor;
		private final Runnable runnable;

		/**
		 * @param executor - caller needed for afterExecute hooks
		 * @param runnable - real runnable (runs out real run
		 * method)
		 */
		public Task(ParallelExecutorNew executor, Runnable runnable) {
			this.executor = executor;
			this.runnable = runnable;
		}

		/*
		 * Do our stuff here. We'll delegate the stuff that the
		 * caller wants to run.
		 */
		@Override
		public void run() {
			try {
				addToActiveThreads(Thread.currentThread());
				// this can happen if a task1 kicks off task2, and task1 encounters 
				// an exception after task2 has been queued up but before task2 starts
				// executing
				if (!terminate) {
					// Removed before running so shutdownNow reports only commands that never
					// started.
					tasksToStart.remove(runnable);
					runnable.run();
				}

				// Turns an interrupt delivered during the run into a failure and clears the
				// interrupt flag, so the pooled thread is reused without it.
				if (Thread.interrupted()) throw new InterruptedException(); // noticed an interrupt
				executor.afterExecute(runnable, null);
			}
			catch (Throwable e) { // failure
				executor.afterExecute(runnable, e);
			} finally {
				// Always deregistered, so later interrupts cannot hit a pooled thread that is now
				// running other work.
				removeFromActiveThreads(Thread.currentThread());
			}
		}
	}
}
