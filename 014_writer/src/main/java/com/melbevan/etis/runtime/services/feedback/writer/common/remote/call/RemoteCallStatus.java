package com.melbevan.etis.runtime.services.feedback.writer.common.remote.call;

/**
 * Enumeration that represents the possible status values for an OTX remote call in the feedback object.<br>
 * <br>
 * SUCCESS - the status value used by the feedback object to represent a successful remote call attempt.<br>
 * <br>
 * FAILURE - the status value used by the feedback object to represent an unsuccessful remote call attempt.
 */
public enum RemoteCallStatus {
	/**
	 * Represents a successful remote call attempt
	 */
	SUCCESS,
	/**
	 * Represents a unsuccessful remote call attempt
	 */
	FAILURE
}
