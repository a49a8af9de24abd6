package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

/**
 * Specific interface for request messages.
 */
public interface Request extends Interaction {
}
