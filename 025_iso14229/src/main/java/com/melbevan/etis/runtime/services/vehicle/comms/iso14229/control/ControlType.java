package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.control;

/**
 * ISO 14229-1 Communication Control Type namespace.
 * 
 */
public enum ControlType {
	/**
	 * Enable Rx and Tx.
	 */
	ENABLE_RX_AND_TX((byte) 0x00),
	/**
	 * Enable Rx and Disable Tx.
	 */
	ENABLE_RX_AND_DISABLE_TX((byte) 0x01),
	/**
	 * Disable Tx and Enable Tx.
	 */
	DISABLE_TX_AND_ENABLE_TX((byte) 0x02),
	/**
	 * Disable Rx and Tx.
	 */
	DISABLE_RX_AND_TX((byte) 0x03);
	
	private byte type;

	/**
	 * Despite the name, this maps a byte to a ControlType. Bytes outside 0x00 to 0x03 give null.
	 */
	public static ControlType getEquivalentCommunicationType(byte type) {
		for (ControlType ec : values()){
			if (ec.type == type){
				return ec;
			}
		}
		return null;
	}

	ControlType(byte type) {
		this.type = type;
	}

	/**
	 * The byte sent on the wire as the control type sub-function.
	 */
	public byte getCode() {
		return this.type;
	}
}
