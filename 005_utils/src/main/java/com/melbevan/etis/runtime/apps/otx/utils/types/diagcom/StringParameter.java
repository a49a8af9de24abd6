/*
 * Parameter whose value is a plain string. It supports only reading and writing that string, and
 * every other Parameter accessor throws UnsupportedOperationException.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.List;
import java.util.Objects;

public class StringParameter implements Parameter {
    private String value;

    public StringParameter() {
        // The no-argument form starts from an empty string, which is what ParameterVariable
        // installs when it holds no parameter.
        this("");
    }

    public StringParameter(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setParameterValue(Object value) {
        // Stores any object's toString form, so 42 becomes "42". Null is rejected with
        // NullPointerException, whereas setValue accepts null.
        this.value = Objects.requireNonNull(value).toString();
    }

    @Override
    public ByteCollection getParameterValueAsByteField() {
        throw new UnsupportedOperationException();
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
