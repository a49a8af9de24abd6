/*
 * Plain constants for the measurement side: NONE, COMPONENT or HARNESS.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public enum MeasurementSide {

    NONE,
    COMPONENT,
    HARNESS

}
