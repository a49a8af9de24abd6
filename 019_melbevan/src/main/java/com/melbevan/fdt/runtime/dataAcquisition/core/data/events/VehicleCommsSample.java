package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;

import java.util.List;

/**
 * The signals listed here are the only ones getRawValue accepts.
 */
public interface VehicleCommsSample extends VehicleMessageEvent {

    /**
     * @return All the signals for this sample
     */
    List<CommsSignal> getSignals();

    /**
     * Gets all of the raw data for a specific signal
     * @param signal sub field signal to pull data from
     * @return a byte collection of raw data
     * @throws IllegalArgumentException if the signal is not found in the sample
     */
    ByteCollection getRawValue(CommsSignal signal) throws IllegalArgumentException;

}
