/*
 * An acquisition event that gives an ECU address and the time since data was received.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

public interface RapidDataStopEvent extends DaqEvent {

    long getECUAddress();

    long getTimeSinceDataReceived();

}
