package com.melbevan.etis.runtime.vci.j2534.mux.impl.saturn;

import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.mux.VciChannelRequirements;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.MultiplexerImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelInternal;
import com.melbevan.etis.runtime.vci.j2534.mux.task.MuxBackgroundTask;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SaturnMultiplexer extends Multiplexer to allow a default implementation to SaturnV
 * 
 *
 */
public class SaturnMultiplexer extends MultiplexerImpl {
	/** Logger */
	private Logger LOG = LoggerFactory.getLogger(SaturnMultiplexer.class);

	/**
	 * J2534 errors treated as fatal; background tasks are notified of a shutdown when one of these occurs
	 */
	private static final Set<ErrorCode> FATAL_ERRORS = Collections.unmodifiableSet(
			EnumSet.of(
					ErrorCode.ERR_DEVICE_NOT_CONNECTED,
					ErrorCode.ERR_INVALID_CHANNEL_ID,
					ErrorCode.ERR_INVALID_DEVICE_ID));

	/** Executor for multiplexers to run background jobs */
	private SaturnExecutor saturnExecutor = null;

	/** Background tasks registered on this multiplexer */
	private List<MuxBackgroundTask> backgroundTasks = new LinkedList<MuxBackgroundTask>();

	public SaturnMultiplexer(
			final DeviceConnection connection,
			final TimestampUs32Overflow64 timestampOverflowManager) {
		super(connection, timestampOverflowManager);
	}

	@Override
	protected PhysicalChannelInternal createNewPhysicalChannel(Channel j2534Channel, VciChannelRequirements requirements, boolean isLoopbackEnabled) {
		// The executor is created lazily, on the first channel or task.
		if (saturnExecutor == null) saturnExecutor = new SaturnExecutor();
		SaturnPhysicalChannelImpl saturn = new SaturnPhysicalChannelImpl(
				saturnExecutor,
				j2534Channel,
				requirements.getMessageTxFlags(),
				requirements.getBufferSize(),
				this,						
				isLoopbackEnabled,
				this);
		return saturn;
	}

	@Override
	protected void shutdownMultiplexerAndBackgroundTasks() {
	    // Holding the channel lock keeps tasks from being added or started while shutdown runs.
	    physicalChannelsLock.lock();
	    try {
            this.shutdownBackgroundTasks();
            if (saturnExecutor != null) saturnExecutor.shutdown();
        }
        finally {
            physicalChannelsLock.unlock();
        }
   
	}

	/**
	 * Adds a background task to the multiplexer and schedules it for execution
	 * 
	 * @param task The task to add
	 * @return The scheduled task
	 */
	public ScheduledFuture<MuxBackgroundTask> addBackgroundTask(MuxBackgroundTask task) {
		physicalChannelsLock.lock();
		try {
			if (saturnExecutor == null) saturnExecutor = new SaturnExecutor();
			// A task may be registered only once; a duplicate throws instead of scheduling it
			// twice.
			if (this.backgroundTasks.contains(task))
				throw new IllegalArgumentException("Task already present on Multiplexer");
			this.backgroundTasks.add(task);
			// The lock is reentrant, so calling startBackgroundTask while holding it is allowed.
			return startBackgroundTask(task);
		} finally {
			physicalChannelsLock.unlock();
		}
	}

	/**
	 * Schedules an existing background tasks
	 * @param task The task to schedule
	 * @return The scheduled task
	 */
	public ScheduledFuture<MuxBackgroundTask> startBackgroundTask(MuxBackgroundTask task) {
		physicalChannelsLock.lock();
		try {
			if (saturnExecutor == null) saturnExecutor = new SaturnExecutor();
			// Runs on the shared single thread with a fixed delay, so a long task delays every
			// other job.
			ScheduledFuture muxTask = saturnExecutor.scheduledJob(task, task.getInterval(), task.getUnit());
			// The task keeps its own future so it can cancel itself later.
			task.setScheduledTask(muxTask);
			return muxTask;
		} finally {
			physicalChannelsLock.unlock();
		}
	}

	/**
	 * Gets if a task is present on the multiplexer
	 * 
	 * @param task The task to look for
	 */
	public boolean hasBackgroundTask(MuxBackgroundTask task) {
		// Reads the list without the channel lock, so the answer can be stale if another thread is
		// changing tasks.
		if (this.backgroundTasks.contains(task))
			return true;
		return false;
	}

	/**
	 * Removes the background task
	 * 
	 * @param task Task to remove
	 * @return True if removed
	 */
	public boolean removeBackgroundTask(MuxBackgroundTask task) {
		physicalChannelsLock.lock();
		try {
			if (this.backgroundTasks.contains(task)) {
				// Cancels unless the task is both cancelled and done.
				if (!task.isCancelled() || !task.isDone()) {
					task.cancel();
				}
				this.backgroundTasks.remove(task);
				return true;
			} else {
				if (LOG.isWarnEnabled())
					LOG.warn("Background task not found");
				return false;
			}
		} finally {
			physicalChannelsLock.unlock();
		}
	}

	/**
	 * Notifies background tasks on non fatal and fatal  J2534 errors from the mux
	 */
	public void notifyOnTaskError(J2534Exception j2534Exception) {
		physicalChannelsLock.lock();
		try {
			ErrorCode error = j2534Exception.getEquivalentErrorCode();
			// On a fatal code, tasks get the shutdown notice first and then the general shutdown
			// event.
			if(FATAL_ERRORS.contains(error)) {
				if(LOG.isErrorEnabled()){
					LOG.error("Mux received fatal J2534 error from background task, notifying tasks and shutting down " , j2534Exception);
				}
				for(MuxBackgroundTask task : backgroundTasks) {
					task.muxJ2534ErrorShutdownEvent(j2534Exception);
				}
				shutdownBackgroundTasks();
			} else {
				for(MuxBackgroundTask task : backgroundTasks){
					task.muxNonCriticalJ2534Error(j2534Exception);
				}
			}
		} finally {
		    physicalChannelsLock.unlock();
		}
	}

	/** Notifies background tasks on shutdown of the mux.
	 * 
	 */
	public void shutdownBackgroundTasks() {
	    physicalChannelsLock.lock();
		try {
			for(MuxBackgroundTask task : backgroundTasks){
				task.muxShutdownEvent();
			}
		} finally {
		    physicalChannelsLock.unlock();
		}
	}

	/**
	 * Notifies the Multiplexer of fatal and non fatal J2534 errors encountered during normal action
	 */
	@Override
	public void muxJ2534Error(J2534Exception j2534Exception) {
		// Unlike notifyOnTaskError, this takes no lock and sends no general shutdown event after a
		// fatal error.
		if(FATAL_ERRORS.contains(j2534Exception.getEquivalentErrorCode())){
			LOG.error("Mux fatal error : ", j2534Exception);
			for(MuxBackgroundTask task : backgroundTasks){
				task.muxJ2534ErrorShutdownEvent(j2534Exception);
			}
		}
		else{
			LOG.error("Mux non fatal error : ", j2534Exception);
			for(MuxBackgroundTask task : backgroundTasks){
				task.muxNonCriticalJ2534Error(j2534Exception);
			}
		}
	}
}
