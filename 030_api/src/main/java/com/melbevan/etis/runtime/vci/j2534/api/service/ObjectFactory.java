package com.melbevan.etis.runtime.vci.j2534.api.service;

import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * Creates messages and message buffers bound to a channel. readMsgs and writeMsgs take Buffer
 * objects like the ones createMessageBuffer returns.
 */
public interface ObjectFactory {

	/**
	 * Creates a new, clean PassThruMsg
	 * @return The created message
	 */
	public PassThruMsg createPassThruMsg();
	
	/**
	 * Creates a new message buffer optimized for a given message
	 * @param msg The message to optimize buffer for (optional)
	 * @param initialCapacity The initial capacity for the buffer
	 * @return The created message buffer
	 */
	public Buffer<PassThruMsg> createMessageBuffer(PassThruMsg msg, int initialCapacity);
}
