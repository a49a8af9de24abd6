/*
 * Wraps one DTC as a diagnostic response so callers can reach it through the Response API. The
 * empty path yields a DtcParameter over that DTC, and equality and hashing depend on the wrapped
 * DTC alone.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.vehicle.beans.evis.DTC;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class DtcResponse implements Response {
    private final DTC dtc;

    public DtcResponse(DTC dtc) {
        this.dtc = dtc;
    }

    @Override
    public Parameter getParameterByPath(String path) {
        // Only the empty path is accepted. A null path also fails "".equals, so it throws with
        // "Unsupported path: null".
        if ("".equals(path)) {
            return new DtcParameter(dtc);
        } else {
            throw new UnsupportedOperationException("Unsupported path: " + path);
        }
    }

    @Override
    public List<Parameter> getParameterAsList() {
        return null;
    }

    @Override
    public int compareTo(Response o) {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof DtcResponse))
            return false;

        DtcResponse that = (DtcResponse) o;

        return new EqualsBuilder().append(dtc, that.dtc).isEquals();
    }

    @Override
    public int hashCode() {
        // The hash uses only dtc, which keeps it consistent with equals; with a null dtc it is 17
        // * 37 = 629.
        return new HashCodeBuilder(17, 37).append(dtc).toHashCode();
    }
}
