/*
 * Fixed set of application kinds held by ApplicationTypeVariable and its literal.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public enum ApplicationType {
    VEHICLE_ID, INSTALLATION, PROGRAMMING, SERVICEFUNCTION, CONFIGURATION, MODULENEUTRAL, DIAGNOSTIC_TEST, NETWORK_TEST, DATA_COLLECTOR
}
