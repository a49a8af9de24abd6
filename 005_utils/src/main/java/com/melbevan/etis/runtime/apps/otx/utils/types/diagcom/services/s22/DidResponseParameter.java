/*
 * Exposes a single DID value as a Parameter. Only the byte-field view is supported, and it returns
 * the value's encoded bytes; the integer, list and path accessors throw
 * UnsupportedOperationException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s22;

import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Parameter;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.List;

public class DidResponseParameter implements Parameter {

    private DidValue data;

    public DidResponseParameter(DidValue data) {
        this.data = data;
    }

    @Override
    public ByteCollection getParameterValueAsByteField() {
        // Returns the encoded bytes of the DID value, with no decoding done here.
        // ReadDataByIdentifierDiagService writes these bytes into the response target.
        return data.getEncodedValue();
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
        return 0;
    }
}
