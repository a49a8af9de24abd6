/*
 * Shared core of the multiplexer implementations; subclasses supply the physical-channel type and
 * the background-task shutdown. getPhysicalChannel asks the VciChannelManager for a J2534 channel
 * that is reused or newly connected. It wraps each distinct channel ID in one started
 * PhysicalChannelInternal, so callers with compatible requirements share it. Channels unregister
 * through remove, which drops them both from the ID map and from the manager's active list.
 * terminateAll terminates every channel under the lock, then shuts down background tasks.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;
import com.melbevan.etis.runtime.vci.j2534.mux.Multiplexer;
import com.melbevan.etis.runtime.vci.j2534.mux.PhysicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.VciChannelRequirements;
import com.melbevan.etis.runtime.vci.j2534.mux.task.MuxBackgroundTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract base class that holds common code shared by the specific
 * multiplexer implementations.
 */
public abstract class MultiplexerImpl implements Multiplexer, PhysicalChannelOwner, MuxBackgroundTaskManager {

	private static final Logger LOG = LoggerFactory.getLogger(MultiplexerImpl.class);

	/**
	 * One manager per multiplexer, so J2534 channels are only shared among requests on this device
	 * connection.
	 */
	private final VciChannelManager vciChannelManager = new VciChannelManager();

	/**
	 * Keyed by the J2534 channel ID; each entry is removed through remove().
	 */
	private final Map<Integer, PhysicalChannelInternal> physicalChannels = new HashMap<Integer, PhysicalChannelInternal>();

	/**
	 * Reentrancy matters: terminate() is called under this lock in terminateAll and removes the
	 * channel from the map, which takes the same lock again on the same thread.
	 */
	protected final ReentrantLock physicalChannelsLock = new ReentrantLock(false);

	private final DeviceConnection connection;
	private final TimestampUs32Overflow64 timestampOverflowManager;

	protected MultiplexerImpl(DeviceConnection connection, TimestampUs32Overflow64 timestampOverflowManager) {

		if (null == connection) {
			throw new NullPointerException("Device Connection is null!");
		}
		if (null == timestampOverflowManager) {
			throw new NullPointerException("Timestamp us 32 Overflow 64 is null!");
		}
		this.connection = connection;
		this.timestampOverflowManager = timestampOverflowManager;
	}

	public DeviceConnection getDeviceConnection() {
		return connection;
	}

	public TimestampUs32Overflow64 getTimestampOverflowManager() {
		return timestampOverflowManager;
	}

	@Override
	public PhysicalChannel getPhysicalChannel(VciChannelRequirements requirements) throws VciDeviceException {
		// May return an already active channel whose protocol, baud rate, flags and read-back
		// config all match, or may connect a new one; throws if connecting fails.
		Channel j2534Channel = this.vciChannelManager.getChannel(requirements, this.connection);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Get mux for VCI channel=" + j2534Channel.toString());
		}

		this.physicalChannelsLock.lock();
		try {
			// The map check and insert happen under the lock, so two threads resolving the same
			// channel ID create and start only one physical channel.
			if (!this.physicalChannels.containsKey(j2534Channel.getChannelID())) {
				LOG.debug("Get mux for VCI channel=" + j2534Channel.toString() + " new physical channel.");
				PhysicalChannelInternal mux = createNewPhy(j2534Channel, requirements);
				this.physicalChannels.put(Integer.valueOf(j2534Channel.getChannelID()), mux);

				// Started while still holding the lock, before any caller can obtain it.
				mux.start();
			}

			return this.physicalChannels.get(j2534Channel.getChannelID());
		} finally {
			this.physicalChannelsLock.unlock();
		}
	}

	protected PhysicalChannelInternal createNewPhy(Channel j2534Channel, VciChannelRequirements requirements) {
		// The config map must hold LOOPBACK, or unboxing throws NullPointerException; 1 enables
		// loopback and any other value disables it.
		boolean isLoopbackEnabled = (requirements.getConfig().get(ConfigParameter.LOOPBACK)).longValue() == 1;
		return createNewPhysicalChannel(j2534Channel, requirements, isLoopbackEnabled);
	}

	protected abstract PhysicalChannelInternal createNewPhysicalChannel(Channel j2534Channel,
					VciChannelRequirements requirements, boolean isLoopbackEnabled);

	protected abstract void shutdownMultiplexerAndBackgroundTasks();

	@Override
	public synchronized void remove(PhysicalChannelInternal multiplexerImpl) {
		this.physicalChannelsLock.lock();
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Remove mux=" + multiplexerImpl);
			}
			// Dropping the channel from the manager too keeps getChannel from handing this J2534
			// channel to a later request.
			this.physicalChannels.remove(multiplexerImpl.getVciChannel().getChannelID());
			this.vciChannelManager.removeChannel(multiplexerImpl.getVciChannel());
		} finally {
			this.physicalChannelsLock.unlock();
		}
	}

	public void terminateAll() throws J2534Exception {
		this.physicalChannelsLock.lock();
		try {
			// terminate() removes the channel from physicalChannels, so a copy is iterated.
			for (PhysicalChannel physicalChannel : new ArrayList<PhysicalChannel>(this.physicalChannels.values())) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Terminate mux = " + physicalChannel);
				}
				physicalChannel.terminate();
			}
		} finally {
			this.physicalChannelsLock.unlock();
		}
		// Called after the lock is released, so background tasks are stopped only once every
		// channel has been terminated.
		shutdownMultiplexerAndBackgroundTasks();
	}

	public MuxBackgroundTaskManager getMuxBackgroundTaskManager() {
		// The multiplexer itself implements MuxBackgroundTaskManager, so it returns itself.
		return this;
	}
}
