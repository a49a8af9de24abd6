package com.melbevan.etis.runtime.vci.j2534.mux;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;

/**
 * Keeps one multiplexer per device connection, so callers on the same connection share an
 * instance.
 */
public interface MultiplexerFactory {

	/**
	 * Get a (shared) multiplexer for this device connection.
	 * @param deviceConnection Connection to the VCI
	 * @return Multiplexer
	 * @throws VciDeviceException if multiplexer could not be initialized
	 */
	Multiplexer getMultiplexer(DeviceConnection deviceConnection) throws VciDeviceException;

	/**
	 * Removes this multiplexer (instance) from the factory's repository
	 * @param deviceConnection
	 */
	void removeMultiplexer(DeviceConnection deviceConnection);
}
