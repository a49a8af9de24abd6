/*
 * Subtype of Signal that adds no methods of its own.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data;

public interface TimeSignal extends Signal {

}
