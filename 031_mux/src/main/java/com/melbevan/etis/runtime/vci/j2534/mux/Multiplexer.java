package com.melbevan.etis.runtime.vci.j2534.mux;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.mux.task.MuxBackgroundTaskManager;

/**
 * Shares one device connection among physical channels, each matching a set of channel
 * requirements.
 */
public interface Multiplexer {

	/**
	 * Property key for the multiplexer read timeout.
	 */
	static final String J2534_MUX_READ_TIMEOUT = "j2534.mux.read.timeout";
	/**
	 * Fallback used when the read-timeout property is not set.
	 */
	static final long DEFAULT_MUX_READ_TIMEOUT = 0;

	/**
	 * Get a multiplexed channel with the specified requirements
	 * @param reqs VCI Channel requirements
	 * @return Physical channel
	 * @throws VciDeviceException
	 */
	PhysicalChannel getPhysicalChannel(VciChannelRequirements reqs) throws VciDeviceException;

	/**
	 * Get connection to the VCI device
	 * @return Device connection
	 */
	DeviceConnection getDeviceConnection();


	/**
	 * Get time stamp overflow provider
	 * @return Overflow manager
	 */
	TimestampUs32Overflow64 getTimestampOverflowManager();


	/**
	 * Background tasks run on behalf of this multiplexer's channels.
	 */
	MuxBackgroundTaskManager getMuxBackgroundTaskManager();
}
