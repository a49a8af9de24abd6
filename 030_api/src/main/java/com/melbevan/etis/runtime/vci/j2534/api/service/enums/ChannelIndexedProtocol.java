/*
 * Derives protocol identifiers for numbered channels of a base protocol by adding the channel
 * number to a per-protocol base value. It keeps the base protocol so it can answer network layer
 * queries for it.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;

import java.util.HashMap;

public class ChannelIndexedProtocol implements ProtocolID {
	/**
	 * Base values per protocol. A protocol missing from this map cannot be channel indexed.
	 */
	private static HashMap<Protocol, Integer> offsets = new HashMap<Protocol, Integer>();
	
	static {
		offsets.put(Protocol.CAN, 	0x9000);
		offsets.put(Protocol.J1850VPW, 	0x9080);
		offsets.put(Protocol.J1850PWM, 	0x9160);
		offsets.put(Protocol.ISO9141, 	0x9240 );
		offsets.put(Protocol.ISO14230,	0x9320);
		offsets.put(Protocol.ISO15765, 0x9400);
	}
	
	private static void testChannelNumber(int channelNumber) {
		if (channelNumber < 1) {
			throw new IllegalArgumentException("Channel number cannot be < 1");
		}
		if (channelNumber > 128) {
			throw new IllegalArgumentException("Channel number cannot be > 128");
		}
	}
	
	/**
	 * CAN channel 1 yields 0x9001 and ISO15765 channel 128 yields 0x9480. An unmapped protocol
	 * throws J2534Exception with ERR_INVALID_PROTOCOL_ID before the channel number is checked. A
	 * mapped protocol with a number outside 1..128 throws IllegalArgumentException.
	 */
	public static ChannelIndexedProtocol create(Protocol proto, int channelNumber) throws J2534Exception {
		if (offsets.containsKey(proto)) {
			int number = offsets.get(proto);
			testChannelNumber(channelNumber);
			number += channelNumber;
			return new ChannelIndexedProtocol(number,proto);
		}
		throw new J2534Exception(ErrorCode.ERR_INVALID_PROTOCOL_ID, "Cannot create channel indexed protocol for " + proto);
	}

	private int identifier = 0;
	
	private Protocol baseProtocol;
	
	private ChannelIndexedProtocol(int id, Protocol proto) {
		identifier = id;
		baseProtocol = proto;
	}

	@Override
	public int getIdentifier() {
		return identifier;
	}

	@Override
	public boolean hasNetworkLayerServices() {
		// The answer comes from the base protocol, so every channel of a protocol gives the same
		// result.
		return baseProtocol.hasNetworkLayerServices();
	}
}
