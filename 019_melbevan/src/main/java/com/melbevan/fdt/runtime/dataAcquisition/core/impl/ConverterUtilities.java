/*
 * Chooses and builds the right converter for a signal based on its signal type. Comms and packet
 * signals both become comms converters around a DataTypeConverter for their sub-field, and
 * measurement signals become the plain integer-to-Double converter. The unit converter factories
 * first build a Double converter in this way and then wrap it with unit conversion.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DataTypeConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsUnitConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalWithUnits;

import javax.measure.IncommensurableException;
import javax.measure.Unit;
import javax.measure.UnitConverter;

/**
 * A class to hide the complexity of creating Converters (which can have 2 parameters). This should make it nicer (and more refactor-able)
 */
public class ConverterUtilities {

    private ConverterUtilities() {

    }

    /**
     * Create a converter for a particular Signal and a particular target type.
     * @param s - the signal to convert
     * @param type - the target type, e.g. Double.class
     * @param <T> - the target type
     * @return a converter configured for the given parameters
     * @throws DiagnosticServerException if something went wrong
     */
    public static <T> Converter<T> createConverter(Signal s, Class<T> type) throws DiagnosticServerException {
        if (s == null) {
            throw new IllegalArgumentException("Signal cannot be null");
        }
        if (type == null) {
            throw new IllegalArgumentException("Target type cannot be null");
        }
        switch (s.getType()) {
            case COMMS:
            // PACKET shares the COMMS path, so any signal reporting either type must be a
            // CommsSignal, or the cast fails with ClassCastException.
            case PACKET: {
                CommsSignal commsSignal = (CommsSignal)s;
                DataTypeConverter<T> dataTypeConverter = new DataTypeConverter<>(commsSignal.getSubField(), type, null);
                return new CommsSignalConverterImpl<>(commsSignal, dataTypeConverter);
            }
            case MEASUREMENT: {
                MeasurementSignal measurementSignal = (MeasurementSignal)s;
                //noinspection ConstantConditions
                if (type.isAssignableFrom(Double.class) || type.equals(Double.TYPE)) {
                    // The cast to Converter<T> is unchecked; it holds because every accepted T is
                    // Double, a supertype of Double or the primitive double.
                    return (Converter<T>) new BaseMeasurementConverter(measurementSignal);
                }
                throw new IllegalArgumentException("Cannot convert measurements to anything but type=Double");
            }
            default:
                throw new IllegalArgumentException("Unrecognised signal type: "+s.getType());
        }

    }

    public static CommsUnitConverter createUnitConverter(SignalWithUnits signal, Unit targetUnit) throws DiagnosticServerException, IncommensurableException {
        // Always requests Double, so the signal must be of a type whose converter can yield
        // Double. The native unit is then read from the signal inside CommsUnitConverterImpl.
        Converter<Double> commsConverter = ConverterUtilities.createConverter(signal, Double.class);
        return new CommsUnitConverterImpl(commsConverter, targetUnit);
    }

    public static CommsUnitConverter createUnitConverter(SignalWithUnits signal, Unit targetUnit, Unit nativeUnit) throws DiagnosticServerException, IncommensurableException {
        Converter<Double> commsConverter = ConverterUtilities.createConverter(signal, Double.class);
        // Here the caller's native unit replaces whatever unit the signal itself reports.
        return new CommsUnitConverterImpl(commsConverter, targetUnit, nativeUnit);
    }

    public static CommsUnitConverter createUnitConverter(SignalWithUnits signal, javax.measure.UnitConverter unitConverter, Unit targetUnit, Unit nativeUnit) throws DiagnosticServerException, IncommensurableException {
        Converter<Double> commsConverter = ConverterUtilities.createConverter(signal, Double.class);
        // The supplied unit converter is used as is, with no check that it matches the two units.
        return new CommsUnitConverterImpl(commsConverter, unitConverter, targetUnit, nativeUnit);
    }
}
