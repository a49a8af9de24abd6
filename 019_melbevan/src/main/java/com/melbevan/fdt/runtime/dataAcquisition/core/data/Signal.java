/*
 * Signals report their SignalType and are comparable with other signals.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data;

public interface Signal extends Comparable<Signal> {

    SignalType getType();

}
