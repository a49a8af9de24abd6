/*
 * Extends the generic error event with an integer error code taken from a MeasurementException,
 * written as four bytes after the base strings.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.bosch.vcmm.measurement.MeasurementException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MeasurementErrorEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MeasurementErrorEventImpl extends ErrorEventImpl implements MeasurementErrorEvent {

    private int errorCode;

    /**
     * Reuses the base conversion for the class name, message and trimmed trace, then adds the
     * exception's code.
     */
    static public MeasurementErrorEventImpl createFrom(MeasurementException e){
        final ErrorEventImpl event = ErrorEventImpl.createFrom(e);
        return new MeasurementErrorEventImpl(event.getClassName(),
                event.getMessage(),
                event.getStacktrace(),
                e.getErrorCode());
    }


    public MeasurementErrorEventImpl(String className, String message, String stacktrace,int errorCode) {
        super(className, message, stacktrace);
        this.errorCode = errorCode;
    }

    /**
     * Used by EventFactory; errorCode stays 0 until read fills it.
     */
    public MeasurementErrorEventImpl(long timestamp) {
        super(timestamp);
    }

    /**
     * Reads the int after the base strings, in the same order that write puts them.
     */
    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException {
        super.read(input, lookup);
        this.errorCode = input.readInt();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        super.write(output);
        output.writeInt(errorCode);
    }

    @Override
    public EventType getType() {
        return EventType.MEASUREMENT_ERROR;
    }

    public int getErrorCode() {
        return errorCode;
    }


}
