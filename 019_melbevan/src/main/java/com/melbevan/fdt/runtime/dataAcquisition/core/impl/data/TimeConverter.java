/*
 * Converts a DAQ event into its timestamp, expressed as the numeric type T. The public constructor
 * looks up a NumberUtility for the target class. decode passes each event's timestamp through that
 * utility, and getSignal always reports the shared time signal singleton.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.utils.io.codec.NumberUtility;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.TimeSignalImpl;

/**
 * Converter which converts events to their timestamps.
 */
public class TimeConverter<T extends Number> implements Converter<T> {

    private Class<T> target;
    private NumberUtility<T> util;

    private TimeConverter() {
    }

    public TimeConverter(Class<T> target) {
        this.target = target;
        // The utility is looked up once here and reused for every decode.
        this.util = NumberUtility.getUtilityFor(target);
    }

    @Override
    public Signal getSignal() {
        return TimeSignalImpl.SINGLETON;
    }

    public T decode(DaqEvent from) throws DataDecodingException, DiagnosticServerException {
        // Any rounding or range limits come from the utility chosen for T.
        return util.convertToTarget(from.getTimestamp());
    }

    @Override
    public Class<T> getTargetType() {
        return target;
    }
}
