package com.melbevan.fdt.runtime.dataAcquisition.core.data;

import javax.measure.Unit;

/**
 * Interface for class that converts and returns values
 * currently in units different than its javaUnit internally
 */
public interface CommsUnitConverter extends Converter<Double> {

    /**
     * Decoded values are reported in the Java unit; the original unit is the one the raw data
     * arrives in.
     */
    Unit<?> getJavaUnit();
    Unit<?> getOriginalUnit();

}
