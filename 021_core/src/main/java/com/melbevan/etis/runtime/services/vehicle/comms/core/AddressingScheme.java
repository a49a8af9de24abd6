package com.melbevan.etis.runtime.services.vehicle.comms.core;

/**
 *
 * The AddressingScheme enum allows indicating if an input parameter is to be
 * physically or functionally addressed.
 *
 *
 * @see java.lang.Enum
 *
 */
public enum AddressingScheme {

    /**
     * Request sent to a single addressed node.
     */
    PHYSICAL,

    FUNCTIONAL;
}
