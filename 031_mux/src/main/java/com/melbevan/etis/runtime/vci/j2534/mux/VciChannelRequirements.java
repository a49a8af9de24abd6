package com.melbevan.etis.runtime.vci.j2534.mux;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ChannelConfigFlag;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ProtocolID;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the channel a multiplexer must open. The map and flag sets are held by reference, so
 * changes made by the caller afterwards are seen here.
 */
public class VciChannelRequirements {

	private HashMap<ConfigParameter, Long> configuration;
	private ProtocolID protocol;
	/**
	 * Stored as a long but returned as an int by getDataRate.
	 */
	private long dataRate;
	private FlagSet<ChannelConfigFlag> channelFlags;
	private FlagSet<TxFlags> messageFlags;
	private int bufferSize;


	/**
	 * Create new channel requirements. Note that these parameters are
	 * kept by reference, and should not be updated by
	 * the calling class; doing so may result in inconsistent
	 * behavior.
	 * @param config Params (e.g. DATA_BITS, PARITY) that must be sent on the connect() call
	 * @param protocol The protocol should provide access to the system (e.g. CAN)
	 * @param dataRate The communications speed (e.g. 500kbps)
	 * @param flags Connection parameters (required by the protocol, device, or application)
	 * @param bufferSize Recommended size of the queue between PC and VCI
	 * @param transmitFlags Tx message parameters (e.g. 11\29-bit format, ISO9141, etc.)
	 */
	public VciChannelRequirements(HashMap<ConfigParameter, Long> config,
			ProtocolID protocol,
			long dataRate,
			FlagSet<ChannelConfigFlag> flags,
			int bufferSize,
			FlagSet<TxFlags> transmitFlags) {
		this.configuration = config;
		this.protocol = protocol;
		this.dataRate = dataRate;
		this.channelFlags = flags;
		this.bufferSize = bufferSize;
		this.messageFlags = transmitFlags;
	}

	/**
	 * Get connection parameters that must be supplied on the connect() call
	 * @return Connection parameters for this protocol
	 */
	public Map<ConfigParameter, Long> getConfig() {
		// Returns the stored map itself rather than a copy, so changes made through it affect
		// these requirements.
		return this.configuration;
	}

	/**
	 * Get the protocol type this channel connects with
	 * @return The protocol (e.g. ISO15765, J1850PWM)
	 */
	public ProtocolID getProtocol() {
		return this.protocol;
	}

	/**
	 * Get the baud rate that must be set on the connect() call
	 * @return The baud rate
	 */
	public int getDataRate() {
		// Narrowed to int; any value above Integer.MAX_VALUE would wrap.
		return (int)dataRate;
	}


	/**
	 * Channel configuration parameters (e.g. full-duplex)
	 * @return The channel parameters
	 */
	public FlagSet<ChannelConfigFlag> getChannelFlags() {
		return this.channelFlags;
	}


	/**
	 * Set each transmit message to have these characterics
	 * @return The transmit flags that should be set on each PassThruMsg
	 */
	public FlagSet<TxFlags> getMessageTxFlags() {
		return this.messageFlags;
	}


	/**
	 * Set the device buffer size
	 * @return The device buffer's recommended size
	 */
	public int getBufferSize() {
		return this.bufferSize;
	}



	/*
	 * for logging/debugging
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(protocol).append('@').append(dataRate).append("; ");

		// Assumes both flag sets are non-null; a null set would throw here. Empty sets are left
		// out of the text.
		if (!this.channelFlags.isEmpty())
			sb.append("channel-flags=").append(this.channelFlags).append("; ");

		if (!this.messageFlags.isEmpty())
			sb.append("tx-flags=").append(this.messageFlags).append("; ");

		return sb.toString();
	}

}
