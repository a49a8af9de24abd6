package com.melbevan.etis.runtime.services.measurement.api.device.api.events;

/**
 * Enumeration for Measurement Event
 * 
 * 
 */
public enum MeasurementEventType {
    /**
     * Used to indicate new measurement values exist (not yet posted on the GUI), Used for GUI update.
     */
    NEW_MEASUREMENT_VALUE,

    /**
     * Used to indicate to check the connected probes with the test plan. Used for test plan interpretation.
     */
    CHECK_PROBES,

    /**
     * Used to indicate to request calibration of probe if applicable, Used for calibration.
     */
    CALIBRATE_PROBES,

    /**
     * Used to indicate to probe calibration has complete, Used for calibration/probe status.
     */
    PROBES_CALIBRATION_COMPLETED;

}
