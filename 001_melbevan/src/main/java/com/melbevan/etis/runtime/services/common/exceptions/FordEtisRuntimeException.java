package com.melbevan.etis.runtime.services.common.exceptions;

/**
 * Root of the runtime's checked exceptions: every comms, VCI and J2534 exception derives from
 * it. It is Comparable so that OTX code can hold it in a GuardedValue.
 */
public class FordEtisRuntimeException extends Exception implements Comparable<FordEtisRuntimeException> {

	private static final long serialVersionUID = 4125917013645893117L;

	public FordEtisRuntimeException() {
		super();
	}

	public FordEtisRuntimeException(String message) {
		super(message);
	}

	public FordEtisRuntimeException(Throwable cause) {
		super(cause);
	}

	public FordEtisRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Orders exceptions by their message, a missing message first.
	 */
	@Override
	public int compareTo(FordEtisRuntimeException other) {
		// A null message counts as the empty string, so exceptions without one compare equal to
		// each other and to one whose message is empty. Passing a null other throws.
		String mine = getMessage() == null ? "" : getMessage();
		String theirs = other.getMessage() == null ? "" : other.getMessage();
		return mine.compareTo(theirs);
	}
}
