/*
 * A vehicle message event that carries a single-byte negative response code.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

public interface NegativeResponseEvent extends VehicleMessageEvent {

    byte getNegativeResponseCode();

}
