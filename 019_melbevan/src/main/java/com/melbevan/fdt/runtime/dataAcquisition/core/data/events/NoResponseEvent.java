/*
 * A vehicle message event subtype that adds no methods.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

public interface NoResponseEvent extends VehicleMessageEvent {

}
