/*
 * Parameter view over raw response bytes. Only getParameterValueAsByteField is supported, and it
 * returns the stored ByteCollection as given; the integer, list and path accessors always throw
 * UnsupportedOperationException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.List;

public class DataResponseParameter implements Parameter {

    private final ByteCollection byteCollection;

    public DataResponseParameter(ByteCollection byteCollection) {
        this.byteCollection = byteCollection;
    }

    @Override
    public ByteCollection getParameterValueAsByteField() {
        return byteCollection;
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
        // Returns 0 for every argument, so this parameter compares equal to any other Parameter.
        return 0;
    }
}
