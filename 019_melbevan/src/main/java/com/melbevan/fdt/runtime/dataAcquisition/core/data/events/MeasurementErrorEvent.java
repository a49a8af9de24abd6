/*
 * An error event that adds an integer error code.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

public interface MeasurementErrorEvent extends ErrorEvent {
    int getErrorCode();
}
