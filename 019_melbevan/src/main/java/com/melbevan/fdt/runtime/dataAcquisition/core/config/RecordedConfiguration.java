package com.melbevan.fdt.runtime.dataAcquisition.core.config;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsUnitConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalWithUnits;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;
import com.melbevan.fdt.runtime.dataAcquisition.core.exception.NoRecordedUnitForSignalException;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.measure.IncommensurableException;

/**
 * Configuration of a Data Acquisition Session as loaded for recorded data.
 */
public interface RecordedConfiguration extends SignalContainer {
    /**
     * Creates a converter that yields the signal's data in the given output type.
     * @param signal
     * @param outputType
     * @return
     */
    <T>
    Converter<T> createConverter(Signal signal, Class<T> outputType) throws DiagnosticServerException;
    
    /**
     * Creates a converter that yields the signal's data in the specified type.  Here, the
     * signal is located from its location.
     * 
     * @param ecuId
     * @param did
     * @param msgDataPos
     * @param msgDataEnd
     * @param outputType
     * @return
     * @throws DiagnosticServerException
     */
    @Deprecated
    <T>
    Converter<T> createConverter(long ecuId, int did, int msgDataPos, int msgDataEnd, Class<T> outputType)
            throws DiagnosticServerException;
    
    /**
     * Creates a converter that contains the signal's recorded units
     *     if and only if the resolved recorded units are convertible 
     *     to MDX's base units, otherwise <code>null</code>
     * @param fromSignal
     * @return
     * @throws NoRecordedUnitForSignalException 
     */
    CommsUnitConverter createRecordedConverter(SignalWithUnits fromSignal)
        throws IncommensurableException, DiagnosticServerException,
                NoRecordedUnitForSignalException;
    
    /**
     * Loads one recording file so it can be read with this configuration's signals.
     */
    Recording load(File recording) throws IOException;

    /**
     * Returns the list of triggers as loaded from the cinf file, if any
     * @return
     */
    List<Trigger> getRecordedTriggers();

    /**
     * Sets the extension used when locating recording files.
     */
    void setRecordingExtension(String extension);
}
