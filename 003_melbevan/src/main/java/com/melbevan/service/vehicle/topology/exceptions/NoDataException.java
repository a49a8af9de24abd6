package com.melbevan.service.vehicle.topology.exceptions;

/**
 * this is the exception that is thrown when a read did operation to 
 * gather the weights for DIDs for use by the sorting and scheduling
 * function, returns a null result.
 *
 */

public class NoDataException  extends TopologyDataException {

	/**
	 * Thrown when a read of DID weights yields nothing, so sorting and scheduling cannot go on.
	 */
	private static final long serialVersionUID = 2774701415133612447L;

	public NoDataException(final String message) {
		super(message);
	}
}
