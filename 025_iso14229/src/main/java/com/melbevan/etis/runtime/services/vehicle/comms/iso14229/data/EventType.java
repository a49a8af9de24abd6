/*
 * Maps each Response On Event type to its one-byte code and to the byte length of the event type
 * record that goes with it; codes that carry no record have length 0.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data;

/**
 * ISO 14229-1 Response On Event event type, with the length of its event type
 * record.
 * 
 */
public enum EventType {
	STOP_RESPONSE_ON_EVENT((byte) 0x00, 0),
	ON_DTC_STATUS_CHANGE((byte) 0x01, 1),
	ON_TIMER_INTERRUPT((byte) 0x02, 1),
	ON_CHANGE_OF_RECORD_DATA_IDENTIFIER((byte) 0x03, 3),
	REPORT_ACTIVATED_EVENTS((byte) 0x04, 3),
	START_RESPONSE_ON_EVENT((byte) 0x05, 0),
	CLEAR_RESPONSE_ON_EVENT((byte) 0x06, 0),
	ON_COMPARISON_OF_VALUES((byte) 0x07, 10);
	
	private byte type;
	private int  length;

	/**
	 * Scans all constants for one whose code matches and returns null when none does, for example
	 * for 0x08.
	 */
	public static EventType getEquivalentCommunicationType(byte type) {
		for (EventType ec : values()){
			if (ec.type == type){
				return ec;
			}
		}
		return null;
	}

	EventType(byte type, int length) {
		this.type = type;
		this.length = length;
	}

	public byte getCode() {
		return this.type;
	}
	/**
	 * Returns the record length given in the declaration, for example 10 for
	 * ON_COMPARISON_OF_VALUES.
	 */
	public int getlength() {
		return this.length;
	}
}
