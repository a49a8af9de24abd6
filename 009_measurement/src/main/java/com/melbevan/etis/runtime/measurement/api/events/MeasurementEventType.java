package com.melbevan.etis.runtime.measurement.api.events;

/**
 * <p>
 * Types of measurement events.
 * </p>
 */
public enum MeasurementEventType
{
    // Fired when a new value has been collected.
    NEW_MEASUREMENT_VALUE,

    //Fired when a request to check probes is made
    CHECK_PROBES,
    //Fired when a request to calibrate probes is made
    CALIBRATE_PROBES,

    /**
     * Fired when probe calibration finishes; no payload is defined here.
     */
    PROBES_CALIBRATION_COMPLETED,
}
