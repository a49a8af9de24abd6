/*
 * Four constants naming topology data sets: three DID lists and flash actions.
 */
package com.melbevan.service.vehicle.topology;

public enum TopologySet {
    
    OPTIMISED_DID_LIST,
    
    CURRENT_DID_LIST,
    
    VEHICLE_CURRENT_DID_LIST,
    
    FLASH_ACTION
}
