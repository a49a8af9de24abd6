package com.melbevan.etis.runtime.services.vehicle.comms.core.factory;

/**
 * Enumeration containing the different protocol families.
 */
public enum ProtocolFamily {
    /**
     * Protocol constants reference these families, so renaming or removing one requires updating
     * Protocol.
     */
    GDS,
    GGDS,
    UDS,
    OBD;
}
