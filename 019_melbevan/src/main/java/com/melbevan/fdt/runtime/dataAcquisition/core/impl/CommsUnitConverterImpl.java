/*
 * Wraps a Double-producing converter and rescales each decoded value from the signal's native unit
 * into a target unit. The unit converter is either worked out once at construction or supplied
 * ready-made, and decode applies it to every raw value. When the native and target units are
 * equal, no converter is kept and values pass through unchanged. The signal is taken from the
 * wrapped converter.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsUnitConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalWithUnits;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;

import javax.measure.IncommensurableException;
import javax.measure.Unit;
import javax.measure.UnitConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decodes a signal to a Double and converts it from its native unit to a target unit.
 */
public class CommsUnitConverterImpl implements CommsUnitConverter {
    private static final Logger LOG = LoggerFactory.getLogger(CommsUnitConverterImpl.class);
    private final Converter<Double> rawConverter;
    private final Unit<?> targetUnit;
    private final Unit<?> nativeUnit;
    /**
     * Null means either that the native and target units are equal or that a null converter was
     * passed to the four-argument constructor; in both cases decode skips conversion.
     */
    private final javax.measure.UnitConverter converter;


    public CommsUnitConverterImpl(Converter<Double> converter, Unit<?> targetUnit) throws IncommensurableException {
        this.rawConverter = converter;
        this.targetUnit = targetUnit;

        Signal signal = converter.getSignal();
        if (signal == null) {
            throw new IllegalArgumentException("converter has null signal");
        }
        if (!(signal instanceof SignalWithUnits)) {
            throw new IllegalArgumentException("converter has signal with no native units");
        }
        // The native unit is read from the signal itself, so this constructor only accepts
        // converters whose signal reports units.
        this.nativeUnit = ((SignalWithUnits) signal).getJavaUnit();

        if (!nativeUnit.equals(targetUnit)) {
            // javax.measure builds the converter here and throws IncommensurableException when the
            // two units measure different quantities. For example, native kilometres and target
            // metres yield a converter that multiplies by 1000.
            this.converter = nativeUnit.getConverterToAny(targetUnit);
        } else {
            this.converter = null; // no conversion necessary.
        }
    }

    public CommsUnitConverterImpl(Converter<Double> converter, Unit<?> targetUnit, Unit<?> nativeUnit) throws IncommensurableException {
        this.rawConverter = converter;
        this.targetUnit = targetUnit;

        this.nativeUnit = nativeUnit;

        if (!nativeUnit.equals(targetUnit)) {
            this.converter = nativeUnit.getConverterToAny(targetUnit);
        } else {
            this.converter = null; // no conversion necessary.
        }
    }


    /**
     * Uses the supplied converter as given. It is not checked against the two units, which are
     * only stored for reporting.
     */
    public CommsUnitConverterImpl(Converter<Double> converter, javax.measure.UnitConverter unitConverter, Unit<?> targetUnit, Unit<?> nativeUnit) throws IncommensurableException {
        this.rawConverter = converter;
        this.targetUnit = targetUnit;

        this.nativeUnit = nativeUnit;

        this.converter = unitConverter;
    }

    private CommsUnitConverterImpl() {
        targetUnit = null;
        nativeUnit = null;
        rawConverter = null;
        converter = null;
    }

    public Unit<?> getJavaUnit() {
        return targetUnit;
    }

    public Unit<?> getOriginalUnit() {
        return nativeUnit;
    }

    public Signal getSignal() {
        return rawConverter.getSignal();
    }

    @Override
    public Double decode(DaqEvent from) throws DiagnosticServerException {
        // The raw Double is unboxed to a primitive before conversion. With the kilometre-to-metre
        // example, a raw 2.5 comes back as 2500.0.
        double value = rawConverter.decode(from);
        if (converter != null) {
            value = converter.convert(value);
        }
        return value;
    }

    public Class<Double> getTargetType() {
        return Double.class; // All units here are Doubles
    }

}
