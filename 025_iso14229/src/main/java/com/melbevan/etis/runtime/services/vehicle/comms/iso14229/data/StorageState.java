package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data;

/**
 * ISO 14229-1 Response On Event storage state.
 * 
 */
public enum StorageState {
	/**
	 * Do not store the event.
	 */
	DO_NOT_STORE_EVENT((byte) 0x00),
	/**
	 * Store the event.
	 */
	STORE_EVENT((byte) 0x01);
	
	private byte type;

	/**
	 * Maps a wire byte to a StorageState. Only 0x00 and 0x01 match, and any other byte returns
	 * null.
	 */
	public static StorageState getEquivalentCommunicationType(byte type) {
		for (StorageState ec : values()){
			if (ec.type == type){
				return ec;
			}
		}
		return null;
	}

	StorageState(byte type) {
		this.type = type;
	}

	public byte getCode() {
		return this.type;
	}
}
