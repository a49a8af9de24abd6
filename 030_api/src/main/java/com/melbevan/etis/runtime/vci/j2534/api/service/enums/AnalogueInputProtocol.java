/*
 * Builds protocol identifiers for numbered analogue input channels by checking the channel number
 * and then offsetting from a fixed base value. None of the instances report network layer
 * services.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

public class AnalogueInputProtocol implements ProtocolID {
	private static void testChannelNumber(int channelNumber) {
		if (channelNumber < 1) {
			throw new IllegalArgumentException("Channel number cannot be < 1");
		}
		if (channelNumber > 32) {
			throw new IllegalArgumentException("Channel number cannot be > 32");
		}
	}
	
	public static AnalogueInputProtocol getAnalogueInput(int channelNumber) {
		// Analogue input channels 1 - 32 map onto consecutive protocol identifiers.
		testChannelNumber(channelNumber);
		// Channel 1 yields 0x800B and channel 32 yields 0x802A. Numbers outside 1..32 have already
		// thrown IllegalArgumentException.
		return new AnalogueInputProtocol(0x800B + channelNumber - 1);
	}
	
	private int identifier = 0;

	private AnalogueInputProtocol(int id) {
		identifier = id;
	}
	
	@Override
	public int getIdentifier() {
		return identifier;
	}

	@Override
	public boolean hasNetworkLayerServices() {
		return false;
	}
}
