/*
 * A measurement sample subtype that adds no methods of its own.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

public interface MeasurementTriggerSample extends MeasurementSample {

}
