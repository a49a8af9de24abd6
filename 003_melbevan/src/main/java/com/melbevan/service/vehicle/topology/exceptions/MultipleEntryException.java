package com.melbevan.service.vehicle.topology.exceptions;

/**
 * This is the exception that is thrown when the service tool software
 * is asked to prepare more than a single set of DID weights for a vehicle type
 *
 */
public class MultipleEntryException extends TopologyDataException {

	/**
	 * Thrown when more than one set of DID weights is requested for a single vehicle type.
	 */
	private static final long serialVersionUID = 1L;

    public MultipleEntryException(final String message) {
        super(message);
    }
}
