/*
 * Parameter wrapping one DTC. getDtc builds a new DtcWrapper around it on every call, with its two
 * other arguments null. The byte-field accessor returns null, and the integer, list and path
 * accessors throw UnsupportedOperationException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.vehicle.beans.evis.DTC;

import java.util.List;

public class DtcParameter implements Parameter {

    private final DTC dtc;

    public DtcParameter(DTC dtc) {
        this.dtc = dtc;
    }

    public DtcWrapper getDtc() {
        return new DtcWrapper(dtc, null, null);
    }

    @Override
    public ByteCollection getParameterValueAsByteField() {
        return null;
    }

    @Override
    public int getParameterValueAsInteger() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Parameter> getParameterAsList() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Parameter getParameterByPath(String path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int compareTo(Parameter o) {
        // Returns 0 for every argument, so every parameter compares equal to this one.
        return 0;
    }
}
