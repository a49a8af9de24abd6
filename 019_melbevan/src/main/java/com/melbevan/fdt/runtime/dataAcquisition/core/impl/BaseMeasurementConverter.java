/*
 * Turns measurement events into Double values for one fixed measurement signal. The public
 * constructor rejects a null signal, and decode looks up that signal's raw integer in a
 * MeasurementSample and widens it without any scaling or units.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MeasurementSample;

/**
 * Base (simple) measurement converter, converts measurements microsample(s) to Java doubles
 */
public class BaseMeasurementConverter implements Converter<Double> {
    private MeasurementSignal signal;

    public BaseMeasurementConverter(MeasurementSignal signal) {
        if (signal == null) {
            throw new IllegalArgumentException("Signal cannot be null");
        }
        this.signal = signal;
    }

    private BaseMeasurementConverter() {

    }

    @Override
    public Signal getSignal() {
        return signal;
    }

    @Override
    public Class<Double> getTargetType() {
        return Double.class;
    }

    @Override
    public Double decode(DaqEvent from) {
        if (from instanceof MeasurementSample) {
            MeasurementSample measurementSample = (MeasurementSample) from;
            // The raw value is keyed by this converter's signal. A sample that lacks it gives
            // null, as does any event that is not a MeasurementSample, so callers must check for
            // null. A raw value of 1234 comes back as 1234.0.
            Integer rawValue = measurementSample.getRawValue(signal);
            if (rawValue != null) {
                return rawValue.doubleValue();
            }
        }
        return null;
    }
}
