/*
 * Decodes vehicle comms samples for one comms signal into a typed value. The signal picks its raw
 * bytes out of the sample, and the wrapped DataTypeConverter turns those bytes into T. The target
 * class it reports comes from that same converter, which is also exposed as the Codec.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DataTypeConverter;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.Codec;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsConverter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.VehicleCommsSample;

/**
 * Decodes comms samples for a comms signal into the target type of its data type converter.
 */
public class CommsSignalConverterImpl<T> implements CommsConverter<T> {
    DataTypeConverter<T> converter;
    protected CommsSignal signal;

    public CommsSignalConverterImpl(CommsSignal signal, DataTypeConverter<T> converter) {
        this.signal = signal;
        this.converter = converter;
    }

    private CommsSignalConverterImpl() {

    }

    @Override
    public Signal getSignal() {
        return signal;
    }

    @Override
    public Class<T> getTargetType() {
        return converter.getTargetClass();
    }

    @Override
    public T decode(DaqEvent from) throws DataDecodingException, DiagnosticServerException {
        // The event's type field, not instanceof, guards the cast below, so an event reporting
        // COMMS_SAMPLE is taken to be a VehicleCommsSample. Any other type fails with
        // DataDecodingException rather than returning null.
        if (from.getType() != EventType.COMMS_SAMPLE) {
            throw new DataDecodingException("Not a comms sample");
        }
        VehicleCommsSample vcs = (VehicleCommsSample) from;
        ByteCollection rawValue = vcs.getRawValue(signal);
        return converter.decode(rawValue);
    }

    /**
     * Exposes the same DataTypeConverter as a Codec, so callers can reuse exactly the converter
     * this object decodes with.
     */
    public Codec<T> getCodec() {
        return converter;
    }

    @Override
    public String toString() {
        return "CommsSignalConverterImpl[" + getTargetType().getSimpleName() + "] for " + getSignal();
    }
}
