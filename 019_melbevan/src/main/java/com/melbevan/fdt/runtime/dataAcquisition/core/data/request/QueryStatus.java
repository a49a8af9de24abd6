package com.melbevan.fdt.runtime.dataAcquisition.core.data.request;

/**
 * Outcome of a signal query, reported per result by SignalQueryReturn.getStatus().
 */
public enum QueryStatus {
	/**
	 * The result was a positive response to query.
	 */
	POSITIVERESPONSE,
	/**
	 * The result was a negative response to query.
	 */
	NEGATIVERESPONSE,
	/**
	 * No response was received to query.
	 */
	NORESPONSE,
	/**
	 * There was an error during communications to/from query.
	 */
	ERROR;
}
