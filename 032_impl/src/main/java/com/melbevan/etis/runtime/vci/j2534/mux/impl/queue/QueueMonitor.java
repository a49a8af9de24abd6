package com.melbevan.etis.runtime.vci.j2534.mux.impl.queue;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.saturn.MultiplexerDeathException;

/**
 * Monitor interface used to find out when a queue is blocked waiting for a message.
 * 
 *
 */
public interface QueueMonitor {

	/**
	 * Queue is waiting for data
	 * 
	 * @param queue The waiting queue
	 * @throws MultiplexerDeathException 
	 */
	void queueWaiting(MessageQueueImpl queue) throws MultiplexerDeathException, J2534Exception;

	/**
	 * The monitored queue is no longer waiting for data
	 * 
	 * @param queue The queue with new data
	 * @throws MultiplexerDeathException 
	 */
	void queueDoneWaiting(MessageQueueImpl queue) throws MultiplexerDeathException, J2534Exception;
}
