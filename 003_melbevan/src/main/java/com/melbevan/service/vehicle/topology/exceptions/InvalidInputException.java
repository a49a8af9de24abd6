/*
 * Checked topology-data exception holding just a message, which the constructor passes to the base
 * class.
 */
package com.melbevan.service.vehicle.topology.exceptions;

public class InvalidInputException extends TopologyDataException {

	private static final long serialVersionUID = -2059562348661241770L;

	public InvalidInputException(final String message) {
		super(message);
	}
}
