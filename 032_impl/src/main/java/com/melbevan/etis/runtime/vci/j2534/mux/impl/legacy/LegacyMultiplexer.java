package com.melbevan.etis.runtime.vci.j2534.mux.impl.legacy;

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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LegacyMultiplexer extends Multiplexer with the legacy implementation: each physical channel is
 * its own reader thread ({@link PhysicalChannelImpl}), and background tasks run on a scheduler
 * owned by this multiplexer.
 */
public class LegacyMultiplexer extends MultiplexerImpl {
	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger(LegacyMultiplexer.class);

	/**
	 * J2534 errors treated as fatal; background tasks are notified of a shutdown when one of these occurs
	 */
	private static final Set<ErrorCode> FATAL_ERRORS = Collections.unmodifiableSet(
			EnumSet.of(
					ErrorCode.ERR_DEVICE_NOT_CONNECTED,
					ErrorCode.ERR_INVALID_CHANNEL_ID,
					ErrorCode.ERR_INVALID_DEVICE_ID));

	/** Scheduler for the background tasks, created on the first task and again after a shutdown */
	private ScheduledExecutorService scheduler = null;

	/** Background tasks registered on this multiplexer */
	private final List<MuxBackgroundTask> backgroundTasks = new LinkedList<MuxBackgroundTask>();

	public LegacyMultiplexer(
			final DeviceConnection connection,
			final TimestampUs32Overflow64 timestampOverflowManager) {
		super(connection, timestampOverflowManager);
	}

	@Override
	protected PhysicalChannelInternal createNewPhysicalChannel(Channel j2534Channel, VciChannelRequirements requirements, boolean isLoopbackEnabled) {
		// The requirements supply the transmit flags and buffer size for each new channel.
		PhysicalChannelImpl legacy = new PhysicalChannelImpl(
				j2534Channel,
				requirements.getMessageTxFlags(),
				requirements.getBufferSize(),
				this,
				isLoopbackEnabled,
				this);
		// The reader thread must not keep the process alive on its own.
		legacy.setDaemon(true);
		return legacy;
	}

	/**
	 * Creates the scheduler lazily, and creates a new one after a shutdown, because a scheduler
	 * that has been shut down rejects new tasks. It has a single thread, so background tasks never
	 * run at the same time as each other. The thread is a daemon, so it does not keep the process
	 * alive. The only caller is startBackgroundTask, under physicalChannelsLock, so the check and
	 * the creation cannot interleave.
	 */
	private ScheduledExecutorService getScheduler() {
		if (scheduler == null || scheduler.isShutdown()) {
			scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "COMMS Legacy Mux background tasks");
				t.setDaemon(true);
				return t;
			});
		}
		return scheduler;
	}

	@Override
	protected void shutdownMultiplexerAndBackgroundTasks() {
		physicalChannelsLock.lock();
		try {
			// Tasks get their shutdown event before shutdownNow interrupts any running task and
			// drops the pending runs.
			this.shutdownBackgroundTasks();
			if (scheduler != null) {
				scheduler.shutdownNow();
			}
		} finally {
			physicalChannelsLock.unlock();
		}
	}

	/**
	 * Adds a background task to the multiplexer and schedules it for execution
	 *
	 * @param task The task to add
	 * @return The scheduled task
	 */
	@Override
	public ScheduledFuture<MuxBackgroundTask> addBackgroundTask(MuxBackgroundTask task) {
		physicalChannelsLock.lock();
		try {
			// A task can be registered only once. To reschedule a task that is already registered,
			// use startBackgroundTask instead.
			if (this.backgroundTasks.contains(task))
				throw new IllegalArgumentException("Task already present on Multiplexer");
			this.backgroundTasks.add(task);
			return startBackgroundTask(task);
		} finally {
			physicalChannelsLock.unlock();
		}
	}

	/**
	 * Schedules an existing background task with a fixed delay of its interval
	 *
	 * @param task The task to schedule
	 * @return The scheduled task
	 */
	@Override
	@SuppressWarnings("unchecked")
	public ScheduledFuture<MuxBackgroundTask> startBackgroundTask(MuxBackgroundTask task) {
		physicalChannelsLock.lock();
		try {
			// An initial delay of 0 runs the task at once. With a fixed delay, each interval is
			// counted from the end of the previous run, so runs never overlap.
			ScheduledFuture muxTask = getScheduler().scheduleWithFixedDelay(task, 0, task.getInterval(), task.getUnit());
			// The task keeps its own future, so task.cancel() can stop its scheduled runs.
			task.setScheduledTask(muxTask);
			return muxTask;
		} finally {
			physicalChannelsLock.unlock();
		}
	}

	@Override
	public boolean hasBackgroundTask(MuxBackgroundTask task) {
		physicalChannelsLock.lock();
		try {
			return this.backgroundTasks.contains(task);
		} finally {
			physicalChannelsLock.unlock();
		}
	}

	@Override
	public boolean removeBackgroundTask(MuxBackgroundTask task) {
		physicalChannelsLock.lock();
		try {
			// Only a task registered here is cancelled. An unknown task is only logged, and the
			// method returns false.
			if (this.backgroundTasks.remove(task)) {
				if (!task.isCancelled() || !task.isDone()) {
					task.cancel();
				}
				return true;
			}
			if (LOG.isWarnEnabled())
				LOG.warn("Background task not found");
			return false;
		} finally {
			physicalChannelsLock.unlock();
		}
	}

	/**
	 * Notifies background tasks of a J2534 error met by a task; a fatal error also shuts the tasks down.
	 */
	@Override
	public void notifyOnTaskError(J2534Exception j2534Exception) {
		physicalChannelsLock.lock();
		try {
			if (FATAL_ERRORS.contains(j2534Exception.getEquivalentErrorCode())) {
				LOG.error("Mux received fatal J2534 error from background task, notifying tasks and shutting down ", j2534Exception);
				// Each loop walks a copy of the list, so a handler that adds or removes tasks does
				// not cause a ConcurrentModificationException.
				for (MuxBackgroundTask task : new LinkedList<MuxBackgroundTask>(backgroundTasks)) {
					task.muxJ2534ErrorShutdownEvent(j2534Exception);
				}
				// On a fatal error, tasks get the error event first and then the plain shutdown
				// event. The tasks stay registered, and the scheduler is not shut down here.
				shutdownBackgroundTasks();
			} else {
				for (MuxBackgroundTask task : new LinkedList<MuxBackgroundTask>(backgroundTasks)) {
					task.muxNonCriticalJ2534Error(j2534Exception);
				}
			}
		} finally {
			physicalChannelsLock.unlock();
		}
	}

	/** Notifies background tasks on shutdown of the mux. */
	@Override
	public void shutdownBackgroundTasks() {
		physicalChannelsLock.lock();
		try {
			for (MuxBackgroundTask task : new LinkedList<MuxBackgroundTask>(backgroundTasks)) {
				task.muxShutdownEvent();
			}
		} finally {
			physicalChannelsLock.unlock();
		}
	}

	/**
	 * Notifies the background tasks of a fatal or non fatal J2534 error met by a physical channel.
	 */
	@Override
	public void muxJ2534Error(J2534Exception j2534Exception) {
		// The same fatal and non-fatal split as in notifyOnTaskError, but this path sends no plain
		// shutdown event.
		if (FATAL_ERRORS.contains(j2534Exception.getEquivalentErrorCode())) {
			LOG.error("Mux fatal error : ", j2534Exception);
			for (MuxBackgroundTask task : new LinkedList<MuxBackgroundTask>(backgroundTasks)) {
				task.muxJ2534ErrorShutdownEvent(j2534Exception);
			}
		} else {
			LOG.error("Mux non fatal error : ", j2534Exception);
			for (MuxBackgroundTask task : new LinkedList<MuxBackgroundTask>(backgroundTasks)) {
				task.muxNonCriticalJ2534Error(j2534Exception);
			}
		}
	}
}
