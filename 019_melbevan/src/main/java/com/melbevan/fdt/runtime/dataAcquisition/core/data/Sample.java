package com.melbevan.fdt.runtime.dataAcquisition.core.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.List;

/**
 * A timestamped set of signals whose raw bytes can be pulled out one signal at a time.
 */
public interface Sample {

    long getTimestamp();

    /**
     * The signals listed here are the ones getRawValue accepts; any other signal is rejected.
     */
    List<Signal> getSignals();

    /**
     * Gets all of the raw data with the signal's associated message 
     * to decode the associated signal with
     * @param signal signal to pull data from
     * @return a byte collection of raw data
     * @throws IllegalArgumentException if the signal is not found in the sample
     * @throws DataDecodingException if there is an error finding and extracting the 
     * data for the signal
     */
    ByteCollection getRawValue(Signal signal) throws IllegalArgumentException, DataDecodingException;

}
