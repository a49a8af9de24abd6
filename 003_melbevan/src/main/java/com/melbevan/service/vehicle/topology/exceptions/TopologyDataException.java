/*
 * Abstract checked base for topology data errors, built from a message alone.
 */
package com.melbevan.service.vehicle.topology.exceptions;

public abstract class TopologyDataException extends Exception{
	
	private static final long serialVersionUID = 1919206715806241638L;

	public TopologyDataException(final String message) {
		super(message);
	}
}
