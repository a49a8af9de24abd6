package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * A named (communication) parameter made of sub-parameters, for example the functional responder
 * list of a channel. It may also carry a raw value.
 */
public class ComplexParameter implements Parameter {

    private final String name;
    private final ByteCollection value;
    private final List<Parameter> parameters;

    public ComplexParameter() {
        this(null, null, new ArrayList<>());
    }

    public ComplexParameter(String name, List<Parameter> parameters) {
        this(name, null, parameters);
    }

    public ComplexParameter(String name, ByteCollection value, List<Parameter> parameters) {
        this.name = name;
        this.value = value;
        // A null list becomes an empty one, so the list and path lookups never see null.
        this.parameters = parameters == null ? new ArrayList<>() : parameters;
    }

    public String getName() {
        return name;
    }

    @Override
    public ByteCollection getParameterValueAsByteField() {
        // Only a parameter built with a raw value has one; reading any other as bytes fails.
        if (value == null) {
            throw new UnsupportedOperationException("Complex parameter " + name + " has no value");
        }
        return value;
    }

    @Override
    public int getParameterValueAsInteger() {
        // A complex parameter never reads as an integer.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Parameter> getParameterAsList() {
        // Returns the held list itself, so changes made through it change this parameter.
        return parameters;
    }

    /**
     * Finds the sub-parameter that is itself a ComplexParameter of the given name; null when there
     * is none.
     */
    @Override
    public Parameter getParameterByPath(String path) {
        for (Parameter parameter : parameters) {
            // Matches only direct complex children by exact name; leaf parameters and deeper
            // levels are not searched, and a null path finds nothing.
            if (parameter instanceof ComplexParameter && path != null
                    && path.equals(((ComplexParameter) parameter).getName())) {
                return parameter;
            }
        }
        return null;
    }

    @Override
    public int compareTo(Parameter o) {
        // All complex parameters compare as equal.
        return 0;
    }

    @Override
    public String toString() {
        // Prints only the number of sub-parameters, not their content.
        return "ComplexParameter{" + "name='" + name + '\'' + ", parameters=" + parameters.size() + '}';
    }
}
