/*
 * Extends the generic error event with a J2534 error code, which is carried through construction,
 * serialisation, equality and hashing. createFrom reuses the base conversion from a Throwable and
 * adds the exception's equivalent code. write and read handle the code's enum name after the base
 * strings, keeping the two in step.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.J2534ErrorEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Adds an ErrorCode to the error payload and reports type J2534_ERROR.
 */
public class J2534ErrorEventImpl
        extends ErrorEventImpl
        implements J2534ErrorEvent {

    /**
     * Stays null for events made with the timestamp constructor until read fills it.
     */
    private ErrorCode errorCode;

    public J2534ErrorEventImpl(String className, String message, String stacktrace, ErrorCode errorCode) {
        super(className, message, stacktrace);
        this.errorCode = errorCode;
    }

    public J2534ErrorEventImpl(long timestamp) {
        super(timestamp);
    }

    @Override
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Builds a throwaway base event only to obtain the class name, message and trimmed trace, then
     * copies them along with the equivalent code.
     */
    static public J2534ErrorEventImpl createFrom(J2534Exception j2534Exception) {
        final ErrorEventImpl errorEvent = ErrorEventImpl.createFrom(j2534Exception);
        return new J2534ErrorEventImpl(errorEvent.getClassName(), errorEvent.getMessage(), errorEvent.getStacktrace(), j2534Exception.getEquivalentErrorCode());
    }

    /**
     * errorCode must be non-null here because its name is written.
     */
    @Override
    public void write(DataOutput output) throws IOException {
        super.write(output);
        output.writeUTF(errorCode.name());
    }

    /**
     * Enum.valueOf throws IllegalArgumentException if the stored name is not an ErrorCode
     * constant.
     */
    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException {
        super.read(input, lookup);
        errorCode = Enum.valueOf(ErrorCode.class, input.readUTF());
    }

    /**
     * Uses getClass, so an instance never equals a plain ErrorEventImpl or another subclass; codes
     * are compared by identity, which is enough for enum constants.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        J2534ErrorEventImpl that = (J2534ErrorEventImpl) o;

        return errorCode == that.errorCode;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (errorCode != null ? errorCode.hashCode() : 0);
        return result;
    }

    @Override
    public EventType getType() {
        return EventType.J2534_ERROR;
    }
}
