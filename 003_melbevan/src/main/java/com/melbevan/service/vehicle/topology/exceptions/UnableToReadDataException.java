package com.melbevan.service.vehicle.topology.exceptions;

/**
 * This class of exceptions is thrown should the VehicleCommandTopologyFactory
 * be unable to build the topology as it now does from a collection of virtually
 * "empty" nodes, by reading the nodes database records and then using these node
 * details to construct a specific tree
 *
 */
public class UnableToReadDataException extends TopologyDataException {

	/**
	 * Thrown when the topology tree cannot be built from the node records read from the database.
	 */
	private static final long serialVersionUID = 2545600531681753567L;

	public UnableToReadDataException(final String message) {
		super(message);
	}
}
