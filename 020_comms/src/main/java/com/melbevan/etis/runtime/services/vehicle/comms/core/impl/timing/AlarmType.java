/*
 * Four response time limits; as enum constants they pass Alarm's Comparable check.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.timing;

public enum AlarmType {

    INITIAL_RESPONSE_MAX_TIME ,
    PENDING_RESPONSE_MAX_TIME ,
    FINAL_RESPONSE_MAX_TIME,
    COMPLETE_RESPONSE_MAX_TIME
    
}
