/*
 * Holds a Parameter in a GuardedValue and forwards each access to it. Reading through getValue
 * first replaces a missing parameter with an empty StringParameter, so every forwarding method
 * reaches an object rather than null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.List;

public class ParameterVariable extends GuardedValue<Parameter> {
    public ParameterVariable(Parameter parameter) {
        super(parameter);
    }

    public ParameterVariable() {
        super(null);
    }

    public ByteCollection getParameterValueAsByteField() {
        return getValue().getParameterValueAsByteField();
    }

    public Integer getParameterValueAsInteger() {
        return getValue().getParameterValueAsInteger();
    }

    public List<Parameter> getParameterAsList() {
        return getValue().getParameterAsList();
    }

    public Parameter getParameterByPath(String path) {
        return getValue().getParameterByPath(path);
    }

    public void setParameterValue(Object value) {
        getValue().setParameterValue(value);
    }

    @Override
    public Parameter getValue() {
        // Once the default is substituted, only setParameterValue succeeds on it; the other
        // forwarding methods reach StringParameter methods that throw
        // UnsupportedOperationException.
        if (super.getValue() == null) {
            setValue(new StringParameter());
        }
        return super.getValue();
    }
}
