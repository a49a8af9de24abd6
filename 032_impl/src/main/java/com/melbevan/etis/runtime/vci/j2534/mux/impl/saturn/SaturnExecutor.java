package com.melbevan.etis.runtime.vci.j2534.mux.impl.saturn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ensures I/O operations / jobs are performed sequentially and avoids multiple threads being spawned.
 * 
 * This can be thought of as a SingleThreadExecutor, allowing many multiplexers to be started, but only one thread in use
 * at any one time. To achieve this, we use a single threaded ScheduledExecutor instead of a ThreadPool.
 *
 */
public class SaturnExecutor {

	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger(SaturnExecutor.class);

	/** Single threaded executor used to handle jobs */
	private ScheduledExecutorService executor;
	/** List of multiplexers to handle */
	private final Set<SaturnPhysicalChannelImpl> multiplexers = Collections.synchronizedSet(new HashSet<SaturnPhysicalChannelImpl>());

	public SaturnExecutor() {
		executor = newSaturnExecutor();
	}

	private static ScheduledExecutorService newSaturnExecutor() {
		return Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				// A single named thread, so all jobs run one at a time in submission order.
				return new Thread(r,"SaturnV: COMMS Mux executor");
			}
		});
	}

	/** Registers a multiplexer with the executor */
	public void addMultiplexer(final SaturnPhysicalChannelImpl mux) {
		if(LOG.isTraceEnabled()){
			LOG.trace("Adding " + mux + " to size=" + multiplexers.size());
		}

		// A shut-down executor rejects new work, so registering a channel first replaces it.
		if(executor.isTerminated() || executor.isShutdown()){
			LOG.warn("Saturn executor is shutdown / terminated, getting new executor ");
			executor = newSaturnExecutor();
		}

		multiplexers.add(mux);
	}

	/** De-registers a multiplexer with the executor **/
	public void removeMultiplexer(final SaturnPhysicalChannelImpl mux) {
		if(LOG.isTraceEnabled()){
			LOG.trace("Removing " + mux + " from size=" + multiplexers.size());
		}

		multiplexers.remove(mux);
	}

	/**
	 * Attempts to shutdown all multiplexers and the executor, multiplexers will be removed
	 */
	public void shutdown() {
		// Iterate over a copy, as multiplexers are removed from the set inside the loop
		for(SaturnPhysicalChannelImpl mux : new ArrayList<SaturnPhysicalChannelImpl>(multiplexers)) {
			mux.cancelJobs();
			mux.terminate();
			multiplexers.remove(mux);
		}

		executor.shutdown();

		try {
			// Waits briefly for running jobs; whether or not they finish, the executor is then
			// forced down.
			if(!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
			}
			terminateExecutorService();
		}
		catch (final InterruptedException e) {
			LOG.error("Saturn Executor shutdown interrupted " );
			// Restores the interrupt flag so callers can still see it.
			Thread.currentThread().interrupt();
			terminateExecutorService();
		}
	}

	/**
	 * Method to shutdown the executor service and to remove any deactivated / shutdown multiplexers
	 */
	public void terminateExecutorService(){
		// Interrupts the running job and discards queued ones, then drops all registered channels.
		executor.shutdownNow();

		if(!multiplexers.isEmpty()){
			multiplexers.clear();
		}
	}


	/**
	 * Executes a regular background job, such as message processing
	 * 
	 * @param task The task to run
	 * @param period The period to wait between jobs
	 * @param unit The time units
	 * @return A future which can be cancelled
	 */
	public ScheduledFuture<?> scheduledJob(final Runnable task, final long period, final TimeUnit unit) {
		// Starts immediately; the period is measured from the end of one run to the start of the
		// next, so a slow run is never overlapped.
		return executor.scheduleWithFixedDelay(task, 0, period, unit);
	}

	/**
	 * Flags that a multiplexer should be added to the execution queue for one-off job
	 */
	public void jobsRequired(final SaturnPhysicalChannelImpl saturnMultiplexer) {
		// The passed channel is not used; the operation is built from this executor alone.
		final SaturnOperation jobs = SaturnOperation.doJobs(this);
		executor.execute(jobs);
	}

	/**
	 * Flags that a multiplexer should be added to the execution queue for transmitting a message 
	 */
	public void writeRequired(final SaturnPhysicalChannelImpl saturnMultiplexer) {
		final SaturnOperation write = SaturnOperation.doWrite(this);
		executor.execute(write);
	}

	/**
	 * Flags that a multiplexer should be added to the execution queue for receiving a message
	 */
	public void readRequired(final SaturnPhysicalChannelImpl saturnMultiplexer) {
		final SaturnOperation read = SaturnOperation.doRead(this);
		executor.execute(read);
	}

	/**
	 * Returns an executor of jobs e.g used for scheduling connection tasks
	 * This is a single threaded executor
	 */
	public Executor getExecutor() {
		return executor;
	}

	/**
	 * Returns a snapshot copy of the multiplexers being executed
	 */
	public Collection<SaturnPhysicalChannelImpl> getMultiplexers() {

		// A synchronized set must be locked by hand while copying, otherwise concurrent changes
		// can break the iteration.
		synchronized (multiplexers) {
			if(LOG.isTraceEnabled()){
				LOG.trace("Iterating over: size=" + multiplexers.size());
			}

			if(!multiplexers.isEmpty()){
				return new ArrayList<SaturnPhysicalChannelImpl>(multiplexers);
			}
			else{
				// Empty results share one immutable list, so callers must not add to the returned
				// collection.
				return Collections.emptyList();
			}
		}

	}
}
