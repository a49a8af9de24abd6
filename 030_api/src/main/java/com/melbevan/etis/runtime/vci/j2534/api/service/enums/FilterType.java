package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

/**
 * Enumerates the types of filters that can be applied to a channel. 
 */
public enum FilterType {
	/**A pass filter will only pass messages that match what is provided*/
	PASS_FILTER(1),
	/**A block filter will only pass messages that do not match*/
	BLOCK_FILTER(2),
	/**Applies a filter to check for flow control messages in ISO15765 protocols*/
	FLOW_CONTROL_FILTER(3);
	
	private int identifier;
	
	private FilterType(int id) {
		identifier = id;
	}
	
	/**
	 * This is the numeric filter type passed to the device, from 1 to 3.
	 */
	public int getIdentifier() {
		return identifier;
	}
}
