/*
 * Plain enum of three constants with no fields or methods.
 */
package com.melbevan.service.vehicle.topology.did;

public enum ResponseStateType {
    GOOD, ERROR, NONE
}
