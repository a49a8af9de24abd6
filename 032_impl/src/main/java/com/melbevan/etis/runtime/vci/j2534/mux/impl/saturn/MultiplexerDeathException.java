/*
 * Checked exception a queue monitor throws when the multiplexer has died; the queue turns it into
 * InterruptedException.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.saturn;

public class MultiplexerDeathException extends Exception {

	private static final long serialVersionUID = -4762874169315041865L;

	public MultiplexerDeathException(final Throwable cause) {
		super(cause);
	}

	public MultiplexerDeathException(final String reason) {
		super(reason);
	}

}
