/*
 * Exception for queue overflow that passes a message and/or cause straight to the
 * VciDeviceException constructors.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.queue;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;

public class QueueOverflowException extends VciDeviceException {

	/**
	 * A fixed serial version keeps serialized forms readable while the class stays the same.
	 */
	private static final long serialVersionUID = -3683760334533656958L;

	public QueueOverflowException() {
	}

	public QueueOverflowException(final String message) {
		super(message);
	}

	public QueueOverflowException(final Throwable cause) {
		super(cause);
	}

	public QueueOverflowException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
