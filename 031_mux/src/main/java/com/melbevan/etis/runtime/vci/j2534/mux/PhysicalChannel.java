package com.melbevan.etis.runtime.vci.j2534.mux;

import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * One connected VCI channel, multiplexed into logical channels that each have their own filters.
 */
public interface PhysicalChannel {

	/**
	 * Get a logical channel for the specified endpoint (but only if that
	 * (logical) channel does not exist already.
	 * 
	 * @param endpoint The ECU (or group of ECUs) to communicate with
	 * @return Logical channel which receives messages on filters created for
	 *         the specified endpoint
	 * @throws DataEncodingException If the MUX filter cannot be constructed
	 * @throws VciDeviceException If the hardware cannot create the (muxed_
	 *             filter
	 */
	public LogicalChannel getLogicalChannel(Endpoint endpoint)
			throws DataEncodingException, VciDeviceException,
			DiagnosticServerException;

	/**
	 * Get a logical channel for the specified endpoint (but only if that
	 * (logical) channel does not exist already.
	 * 
	 * @param addressInfo The ECU (or group of ECUs) to communicate with
	 * @return Logical channel which receives messages on filters created for
	 *         the specified endpoint
	 * @throws DataEncodingException If the MUX filter cannot be constructed
	 * @throws VciDeviceException If the hardware cannot create the (muxed_
	 *             filter
	 */
	public LogicalChannel getLogicalChannel(List<Long> addressInfo)
			throws DataEncodingException, VciDeviceException,
			DiagnosticServerException;

	/**
	 * Create a message for this physical channel. This method is to provider
	 * consistent PassThruMsg creation
	 * 
	 * @param data
	 * @return The basic PassThruMsg for this channel's VCI protocol and flags
	 */
	PassThruMsg createMessage(ByteBuffer data);

	/**
	 * @return The (currently-connected) VCI protocol being multiplexed
	 */
	ProtocolID getVciProtocol();

	/**
	 * Get the transmit flags that all CMDs will use.
	 * 
	 * @return The flags that should be set on each message sent from each
	 *         (logical) channel
	 */
	FlagSet<TxFlags> getMessageTxFlags();

	/**
	 * Apply filters for this logical channel to the physical VCI
	 * 
	 * @param logicalChannel
	 * @throws DiagnosticServerException
	 */
	void applyFilters(LogicalChannel logicalChannel)
			throws DiagnosticServerException;

	/**
	 * Release filters for this logical channel
	 * 
	 * @param logicalChannel
	 * @throws DiagnosticServerException
	 */
	void releaseFilters(LogicalChannel logicalChannel)
			throws DiagnosticServerException;

	/**
	 * 
	 * @return True if this physical channel receives all transmitted messages
	 *         (such as CAN)
	 */
	boolean isLoopbackEnabled();

	/**
	 * All LogicalChannels have been closed or are eligible for garbage
	 * collection; this physical channel should release any resources and shut
	 * down.
	 */
	void terminate();

	/**
	 * @return VCI device channel timestamp source
	 */
	CommsTimestampSource getTimestampSource();

	/**
	 * Override the default length to set the filters.
	 * 
	 * @param newLength Required filter mask/pattern length
	 */
	void setNodeLength(int newLength);

	/**
	 * Temporarily replaces the buffer size and timeout; restoreBufferSizeAndTimeout returns them
	 * to the values in use before.
	 */
	void overrideBufferSizeAndTimeout(int newBufferSize, int newTimeout);

	void restoreBufferSizeAndTimeout();


}
