/*
 * Checked topology-data exception that only carries a message, handed straight to the base class.
 */
package com.melbevan.service.vehicle.topology.exceptions;

public class DataNotReadException extends TopologyDataException {
	
	private static final long serialVersionUID = -2059562348661241770L;

	public DataNotReadException(final String message) {
		super(message);
	}
}
