/*
 * Writes a trace line as a consumer starts and stops blocking on a queue, using the caller's
 * logger; neither callback ever throws, so waits go on as normal.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.queue;

import com.melbevan.etis.runtime.vci.j2534.mux.impl.saturn.MultiplexerDeathException;

import org.slf4j.Logger;

/**
 * A simple logging implementation of a Queue monitor
 *
 */
public class LoggingMonitor implements QueueMonitor {

	/* Log */
	private final Logger log;

	/**
	 * The logger comes from the caller, so trace output lands in whatever category it names.
	 */
	public LoggingMonitor(final Logger log) {
		this.log = log;
	}

	@Override
	public void queueWaiting(final MessageQueueImpl queue) {

		if (log.isTraceEnabled()) {
			log.trace("Waiting for data");
		}
	}

	@Override
	public void queueDoneWaiting(final MessageQueueImpl queue) throws MultiplexerDeathException {
		if (log.isTraceEnabled()) {
			log.trace("Finished waiting for data");
		}

	}

}
