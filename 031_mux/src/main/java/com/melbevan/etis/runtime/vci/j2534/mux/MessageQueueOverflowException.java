package com.melbevan.etis.runtime.vci.j2534.mux;

/**
 * Unchecked, so queue readers need not declare it; it signals that a message queue overflowed.
 */
public class MessageQueueOverflowException extends RuntimeException {

	/**
	 * Keep this value fixed unless the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 8689813307620295516L;


	/*************************************************************************
	 * CONSTRUCTORS
	 ************************************************************************/

	/**
	 * No-arg constructor
	 */
	public MessageQueueOverflowException() {
		super();
	}


	/**
	 * Message constructor
	 * @param s Detailed message
	 */
	public MessageQueueOverflowException(String s) {
		super(s);
	}


	/**
	 * Throwable constructor
	 * @param e Cause of this exception
	 */
	public MessageQueueOverflowException(Throwable e) {
		super(e);
	}


	/**
	 * Message/Throwable constructor
	 * @param s Detailed message
	 * @param e Cause of the exception
	 */
	public MessageQueueOverflowException(String s, Throwable e) {
		super(s, e);
	}


	/**
	 * All-args constructor
	 * @param s Detailed message
	 * @param e Cause of the exception
	 * @param suppression Include suppression from exception stack
	 * @param trace Include exception in stack trace
	 */
	public MessageQueueOverflowException(String s, Throwable e, boolean suppression, boolean trace) {
		// Passes the suppression and writable-stack-trace switches straight to RuntimeException.
		super(s, e, suppression, trace);
	}

}
