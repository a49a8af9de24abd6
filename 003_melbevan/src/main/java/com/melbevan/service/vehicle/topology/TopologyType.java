/*
 * Two constants for the type a vehicle topology is marked with.
 */
package com.melbevan.service.vehicle.topology;

public enum TopologyType {
    
    CURRENT,
    
    RESTORE

}
