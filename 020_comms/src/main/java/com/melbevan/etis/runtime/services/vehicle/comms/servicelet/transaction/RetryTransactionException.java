/*
 * An unchecked exception that carries no fields beyond its serialization version.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction;

public class RetryTransactionException extends RuntimeException {

	private static final long serialVersionUID = 2973634502159511845L;

}
