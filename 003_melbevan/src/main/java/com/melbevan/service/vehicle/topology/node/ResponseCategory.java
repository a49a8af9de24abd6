package com.melbevan.service.vehicle.topology.node;

/**
 * This enum identifies how the Node should respond when in contact
 * with the node.
 * 
 */
public enum ResponseCategory {
    
    /**
     * OTA is the only category, and a null category in NodeResponseStatusImpl means none is set.
     */
    OTA;
}
