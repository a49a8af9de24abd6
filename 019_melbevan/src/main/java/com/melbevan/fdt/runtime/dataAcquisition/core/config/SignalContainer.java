package com.melbevan.fdt.runtime.dataAcquisition.core.config;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsUnitConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalWithUnits;

import java.util.List;
import java.util.Map;

import javax.measure.IncommensurableException;
import javax.measure.Unit;
import javax.measure.UnitConverter;

/**
 * Iterating over the container visits the same signals that getSignals returns.
 */
public interface SignalContainer extends Iterable<Signal> {
    /**
     * The signals held by this container.
     */
    List<Signal> getSignals();
    /**
     * Convert to new units
     * @param signal
     * @param destinationUnit
     * @return
     * @throws DiagnosticServerException
     * @throws IncommensurableException
     */
    CommsUnitConverter createConverter(SignalWithUnits signal,
            Unit destinationUnit)  throws DiagnosticServerException, IncommensurableException;
    /**
     * 
     * @param signal
     * @param sourceUnit
     * @param destinationUnit
     * @return
     * @throws DiagnosticServerException
     * @throws IncommensurableException
     */
    CommsUnitConverter createConverter(SignalWithUnits signal,
            Unit sourceUnit, Unit destinationUnit)
            throws DiagnosticServerException, IncommensurableException;
    /**
     * 
     * @param signal
     * @param fromUnitToTo
     * @param sourceUnit
     * @param destinationUnit
     * @return
     * @throws DiagnosticServerException
     * @throws IncommensurableException
     */
    CommsUnitConverter createConverter(SignalWithUnits signal,
            UnitConverter fromUnitToTo, Unit sourceUnit, Unit destinationUnit)
            throws DiagnosticServerException, IncommensurableException;
    /**
     * Maps each signal to its unit as text, not as a Unit object.
     */
    Map<SignalWithUnits, String> getUnitsForSignals();
}
