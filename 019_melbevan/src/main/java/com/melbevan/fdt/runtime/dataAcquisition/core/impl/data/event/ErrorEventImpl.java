/*
 * Carries an error report (exception class name, message and a trimmed stack trace) as a
 * data-acquisition event, and serialises those three strings in a fixed order so that read can
 * restore what write produced. Events built from a Throwable pass -1 to the base constructor, and
 * injectTimestamp can later replace that timestamp. isTimestampSet reports whether the inherited
 * field is non-null. The J2534 and measurement error events extend this class and append their own
 * code after these three strings.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.ErrorEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ErrorEventImpl extends BaseDaqEvent implements ErrorEvent, NotRealtimeEvent {
    private String message;
    private String className;
    private String stacktrace;

    /**
     * Maximum number of stack frames that createFrom keeps; deeper frames are dropped.
     */
    private final static int STACK_DEPTH = 3;


    public ErrorEventImpl(long timestamp) {
        super(timestamp);
    }

    /**
     * Used by createFrom and by subclasses; passes -1 as the timestamp, which injectTimestamp can
     * overwrite.
     */
    public ErrorEventImpl(String className, String message, String stacktrace) {
        super(-1L);
        this.className = className;
        this.message = message;
        this.stacktrace = stacktrace;
    }

    /**
     * Rejects null up front. A missing message falls back to the class name, so the message passed
     * on is never null.
     */
    static public ErrorEventImpl createFrom(Throwable t) {
        if (t == null) {
            throw new IllegalArgumentException("exception cannot be null");
        }

        final String className = t.getClass().getName();
        final String message = (t.getMessage() != null) ? t.getMessage() : t.getClass().getName();
        String stacktrace = "";

        // Keeps only the top frames, each followed by a newline: a 5-frame trace yields 3 lines, a
        // 2-frame trace yields 2, and an empty array yields an empty string.
        StackTraceElement[] trace = t.getStackTrace();
        if (trace != null) {
            final int size = Math.min(STACK_DEPTH, trace.length);
            for (int i = 0; i < size; i++) {
                stacktrace = stacktrace + trace[i].toString() + "\n";
            }
        } else {
            stacktrace = "No stack trace available";
        }
        return new ErrorEventImpl(className, message, stacktrace);
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public String getStacktrace() {
        return stacktrace;
    }

    @Override
    public void injectTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isTimestampSet() {
        return timestamp != null;
    }

    /**
     * Writes className, message and stacktrace in that order, and read must match it. writeUTF
     * throws on a null field and on a string whose encoded form exceeds 65535 bytes.
     */
    @Override
    public void write(DataOutput output) throws IOException {
        output.writeUTF(className);
        output.writeUTF(message);
        output.writeUTF(stacktrace);
    }

    /**
     * Reads the three strings back in the order write used; subclasses call this first and then
     * read their own fields.
     */
    @Override
    public void read(DataInput input, DidLookup lookup) throws IOException {
        className = input.readUTF();
        message = input.readUTF();
        stacktrace = input.readUTF();
    }

    @Override
    public EventType getType() {
        return EventType.ERROR;
    }

    /**
     * Mixes the base hash with the three fields in a multiply-by-31 chain, treating null as 0, so
     * it agrees with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((className == null) ? 0 : className.hashCode());
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((stacktrace == null) ? 0 : stacktrace.hashCode());
        return result;
    }

    /**
     * Checks the base fields first, then compares the three strings null-safely; the trace text
     * counts too, so two events that differ only in their trace are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof ErrorEventImpl)) {
            return false;
        }
        ErrorEventImpl other = (ErrorEventImpl) obj;
        if (className == null) {
            if (other.className != null) {
                return false;
            }
        } else if (!className.equals(other.className)) {
            return false;
        }
        if (message == null) {
            if (other.message != null) {
                return false;
            }
        } else if (!message.equals(other.message)) {
            return false;
        }
        if (stacktrace == null) {
            if (other.stacktrace != null) {
                return false;
            }
        } else if (!stacktrace.equals(other.stacktrace)) {
            return false;
        }
        return true;
    }

    /**
     * Leaves out the stack trace and shows only the timestamp, message and class name.
     */
    @Override
    public String toString() {
        return "ErrorEventImpl @ "+timestamp+": message='"+message+"', className='"+className+"'";
    }
}
