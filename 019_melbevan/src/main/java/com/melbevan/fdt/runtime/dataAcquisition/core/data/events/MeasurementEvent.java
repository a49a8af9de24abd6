/*
 * An acquisition event that reports its type, subtype and extra info as longs.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

public interface MeasurementEvent extends DaqEvent {
    
    long getMeasurementEventType();

    long getSubEventType();

    long getExtraInfo();
}
