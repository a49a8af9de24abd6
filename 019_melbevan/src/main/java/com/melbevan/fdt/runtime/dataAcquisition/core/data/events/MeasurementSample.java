/*
 * An acquisition event that holds measurement signals with raw integer values, read per signal or
 * as a whole, and a minimum-value-sample flag.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;

import java.util.List;

public interface MeasurementSample extends DaqEvent {

    List<MeasurementSignal> getSignals();

    Integer getRawValue(Signal signal);

    Integer getRawValue();

    boolean isMinValueSample();

}
