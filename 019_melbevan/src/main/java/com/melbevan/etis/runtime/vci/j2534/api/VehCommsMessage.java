package com.melbevan.etis.runtime.vci.j2534.api;

import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * <code>VehCommsMessage</code> represents a message that can be used
 * to communicate with an ECU.  A <code>VehCommsMessage</code> can be
 * both sent and/or received.
 */
public interface VehCommsMessage {

	/**
	 * Get the <code>PassThruMsg</code> that was wrapped in this
	 * message
	 */
	public PassThruMsg getPassThruMsg();

	/**
	 * Sets the <code>PassThruMsg</code> for this message
	 *
	 * @param msg the <code>PassThruMsg</code> wrapped by this
	 *            message
	 */
	void SetPassThruMsg(PassThruMsg msg);
}
