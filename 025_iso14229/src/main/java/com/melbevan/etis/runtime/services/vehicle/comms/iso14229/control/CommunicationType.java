package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.control;

/**
 * ISO 14229-1 Communication Control Communication Type parameter.
 * 
 */
public enum CommunicationType {
	/**
	 * Normal Communication Control Messages.
	 */
	NORMAL_COMMUNICATION_MESSAGES((byte) 0x01),
	/**
	 * Network Management Communication Control Messages.
	 */
	NETWORK_MANAGEMENT_COMMUNICATION_MESSAGE((byte) 0x02),
	/**
	 * Diagnostic Communication Control Messages.
	 */
	DIAGNOSTIC_COMMUNICATION_MESSAGES((byte) 0x40);
	
	private byte type;

	/**
	 * Linear search over the constants by wire byte. An unknown byte such as 0x03 gives null
	 * rather than an exception, so callers must check for null.
	 */
	public static CommunicationType getEquivalentCommunicationType(byte type) {
		for (CommunicationType ec : values()){
			if (ec.type == type){
				return ec;
			}
		}
		return null;
	}

	CommunicationType(byte type) {
		this.type = type;
	}

	/**
	 * The byte sent on the wire as the communication type parameter.
	 */
	public byte getCode() {
		return this.type;
	}
}
