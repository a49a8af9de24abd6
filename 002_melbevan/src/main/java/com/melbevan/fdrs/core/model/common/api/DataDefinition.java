package com.melbevan.fdrs.core.model.common.api;

/**
 * How the value of a sub-field is coded. Common to the module descriptions of every protocol.
 */
public interface DataDefinition
{
    /**
     * @return the numeric coding, or null when the value is not numeric
     */
    NumericParameters<? extends Resolution> getNumericParameters();

    /**
     * @return the enumerated coding, or null when the value is not enumerated
     */
    EnumeratedParameters getEnumeratedParameters();
}
