/*
 * Wraps a single NegativeResponseException so it can be held, compared and sorted as a value.
 * Ordering delegates to the exception's own compareTo. Equality and hashing follow the wrapped
 * exception, and a null exception hashes to 0.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.services.common.exceptions.NegativeResponseException;

import java.util.Objects;

public class NegativeResponseExceptionWrapper implements Comparable<NegativeResponseExceptionWrapper> {

    private NegativeResponseException negativeResponseException;

    public NegativeResponseExceptionWrapper() {
        this(null);
    }

    public NegativeResponseExceptionWrapper(NegativeResponseException nre) {
        this.negativeResponseException = nre;
    }

    public NegativeResponseException getNegativeResponseException() {
        return negativeResponseException;
    }

    public void setNegativeResponseException(NegativeResponseException nre) {
        this.negativeResponseException = nre;
    }

    @Override
    public int compareTo(NegativeResponseExceptionWrapper o) {
        // This side needs a non-null exception, otherwise NullPointerException is thrown; the
        // argument's exception is passed on to the exception's compareTo as is.
        return this.negativeResponseException.compareTo(o.getNegativeResponseException());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NegativeResponseExceptionWrapper))
            return false;
        NegativeResponseExceptionWrapper that = (NegativeResponseExceptionWrapper) o;
        // Two wrappers are equal when their exceptions are equal by equals, including when both
        // are null.
        return Objects.equals(negativeResponseException, that.negativeResponseException);
    }

    @Override
    public int hashCode() {
        return negativeResponseException != null ? negativeResponseException.hashCode() : 0;
    }
}
