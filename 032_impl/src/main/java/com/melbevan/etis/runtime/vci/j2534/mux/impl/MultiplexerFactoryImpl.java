/*
 * Keeps one multiplexer per device ID and hands it out, building a LEGACY or SATURN implementation
 * as chosen by the j2534.mux.type system property. The choice is cached in a static field once it
 * has been read as non-null. getMultiplexer first tears down a stored multiplexer whose connection
 * conflicts with the given one. It then builds a new multiplexer when none is stored or the given
 * connection reports disconnected. Replacement terminates every physical channel, while
 * removeMultiplexer only stops background tasks before dropping the entry.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.CommsCoreImplPlugin;
import com.melbevan.etis.runtime.utils.props.SystemPropertyHelper;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.mux.Multiplexer;
import com.melbevan.etis.runtime.vci.j2534.mux.MultiplexerFactory;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.legacy.LegacyMultiplexer;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.saturn.SaturnMultiplexer;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiplexerFactoryImpl implements MultiplexerFactory {

	private static final Logger LOG = LoggerFactory.getLogger(MultiplexerFactoryImpl.class);

	public enum MuxType {
		LEGACY, SATURN
	}

	public static final String MUX_TYPE_PROPERTY = "j2534.mux.type";
	// initial value is undefined
	private static MultiplexerFactoryImpl.MuxType muxType = null;

	private static final MultiplexerFactoryImpl.MuxType DEFAULT_MUX_TYPE = MultiplexerFactoryImpl.MuxType.LEGACY;

	/**
	 * Keyed by connection.getDeviceID(), so at most one multiplexer exists per device; guarded by
	 * the synchronized methods.
	 */
	private final Map<Long, MultiplexerImpl> multiplexers = new HashMap<Long, MultiplexerImpl>();

	public MultiplexerFactoryImpl() {
		LOG.trace("Multiplexer factory created");
	}

	public static MultiplexerFactoryImpl.MuxType getMuxType() {
		// initialized lazily on the first use
		if (muxType == null) {
			muxType = SystemPropertyHelper.fromSystemProperty(MUX_TYPE_PROPERTY, DEFAULT_MUX_TYPE,
					new SystemPropertyHelper.PropertyParser<MuxType>() {
				@Override
				public MuxType parse(String string) {
					// Matching is exact and case-sensitive: "SATURN" selects SATURN, but "saturn"
					// makes the parser return null.
					for (MuxType muxType : MuxType.values()) {
						if (muxType.name().equals(string)) {
							return muxType;
						}
					}
					return null;
				}
			});

			if (LOG.isDebugEnabled()) {
				LOG.debug("Using " + MUX_TYPE_PROPERTY + "=" + muxType);
			}
		}
		return muxType;
	}

	@Override
	public synchronized Multiplexer getMultiplexer(final DeviceConnection connection) throws VciDeviceException {
		// The public entry uses the plugin-wide overflow manager; the package-private overload
		// lets another one be supplied.
		return getMultiplexer(connection, CommsCoreImplPlugin.getTimestampOverflowManager());
	}

	synchronized Multiplexer getMultiplexer(final DeviceConnection connection, TimestampUs32Overflow64 timestampOverflowManager)
					throws VciDeviceException {

		long id = connection.getDeviceID();
		// Example: the stored mux holds an open, connected connection and a different, open,
		// connected connection arrives for the same ID. That is a conflict, so the old mux is
		// disposed and the check below builds a fresh one.
		if (isConflictingConnection(connection)) {
			safelyDisposeConnection(id);
		}
		// A disconnected connection always yields a new multiplexer, replacing any stored one even
		// if it was not judged conflicting.
		if (connection.isDisconnected() || !multiplexers.containsKey(id)) {
			if (multiplexers.containsKey(id)) {
				safelyDisposeConnection(id);
			}
			switch (getMuxType()) {
			case LEGACY:
				multiplexers.put(id, new LegacyMultiplexer(connection, timestampOverflowManager));
				break;
			case SATURN:
				multiplexers.put(id, new SaturnMultiplexer(connection, timestampOverflowManager));
				break;
			default:
				break;
			}
		}
		return multiplexers.get(id);
	}

	@Override
	public synchronized void removeMultiplexer(DeviceConnection connection) {
		long id = connection.getDeviceID();
		MultiplexerImpl mux = multiplexers.get(id);
		if (mux != null) {
			mux.shutdownMultiplexerAndBackgroundTasks();
		}
		// Removal runs even when nothing was stored, which leaves the map unchanged.
		multiplexers.remove(id);
	}

	/**
	 * Returns true when the stored connection is a different object and one of these holds: it is
	 * not open; it is disconnected while the new one is not; or both are connected and open. The
	 * same object never conflicts.
	 */
	private boolean isConflictingConnection(DeviceConnection newConnection) {
		long deviceId = newConnection.getDeviceID();
		if (this.multiplexers.containsKey(deviceId)) {
			DeviceConnection oldConnection = multiplexers.get(deviceId).getDeviceConnection();
			if (newConnection == oldConnection) {
				return false;
			}
			if (!oldConnection.isOpen()) {
				return true;
			}
			if (!newConnection.isDisconnected() && oldConnection.isDisconnected()) {
				return true;
			}
			// Both connections open?
			if (!newConnection.isDisconnected() && newConnection.isOpen()) {
				if (!oldConnection.isDisconnected() && oldConnection.isOpen()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Callers only reach here after finding the ID in the map, so mux is not null.
	 */
	private void safelyDisposeConnection(long deviceId) throws J2534Exception {
		// terminateAll runs before removal, so if it throws, the entry stays in the map and the
		// exception leaves getMultiplexer.
		MultiplexerImpl mux = multiplexers.get(deviceId);
		mux.terminateAll();
		multiplexers.remove(deviceId);
	}

}
