package com.melbevan.etis.runtime.vci.j2534.api.service;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * An object representing an active periodic transmission requested to be run on a Channel.
 */
public interface PeriodicMessage {
	/**
	 * Gets the ID of this request. Can be used when ending the periodic transmission.
	 * @return The ID of this periodic message
	 */
	public long getPeriodicMessageID();
	
	/**
	 * Gets the message requested to be sent periodicly
	 * @return The message to be sent
	 */
	public PassThruMsg getMessage();
	
	/**
	 * Gets the length of time the channel will wait 
	 * between transmitting each iteration of the message
	 * @return The interval in ms
	 */
	public long getInterval();
	
	/**
	 * Stops the periodic transmit
	 * @throws J2534Exception if an error occurs
	 */
	public void stopPeriodicMsg() throws J2534Exception;
}
