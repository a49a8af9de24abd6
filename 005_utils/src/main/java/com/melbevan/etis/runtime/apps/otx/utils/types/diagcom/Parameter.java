/*
 * Common contract for diagnostic parameters: reading a value as bytes or as an integer, listing
 * child parameters, looking one up by path, and an optional setter.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.List;

public interface Parameter extends Comparable<Parameter> {
    ByteCollection getParameterValueAsByteField();

    int getParameterValueAsInteger();

    List<Parameter> getParameterAsList();

    Parameter getParameterByPath(String path);

    // Ignored unless an implementation supports setting a value.
    default void setParameterValue(Object value) {
    }
}
