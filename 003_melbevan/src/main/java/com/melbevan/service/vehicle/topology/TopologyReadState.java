package com.melbevan.service.vehicle.topology;

/**
 * The Enum TopologyReadState.
 */
public enum TopologyReadState {

    /** The read ok. */
    READ_OK, 

    /** The no data. */
    NO_DATA, 

    /** The not read. */
    NOT_READ,
    
    /** The read error. */
    READ_ERROR, 
    
    /** The generated. */
    GENERATED,
    
    /** The overridden. */
    OVERRIDDEN,
    
    
    /**
     * These mirror the six states above. The adapter merges the CDL only when the state is
     * READ_OK, never when it is EVIS_READ_OK.
     */
    EVIS_READ_OK, 

    EVIS_NO_DATA, 

    EVIS_NOT_READ,
    
    EVIS_READ_ERROR, 
    
    EVIS_GENERATED,
    
    EVIS_OVERRIDDEN
}
