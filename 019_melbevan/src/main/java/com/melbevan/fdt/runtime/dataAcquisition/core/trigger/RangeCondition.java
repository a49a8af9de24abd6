package com.melbevan.fdt.runtime.dataAcquisition.core.trigger;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;

/**
 * Fires according to whether the converted event value lies between min and max.
 */
public interface RangeCondition<T extends Number> extends Condition {

    T getMin();

    T getMax();

    Converter<T> getConverter();

    /**
     * Whether or not values which lie on the min/max boundry are considered to be in range.
     * 
     * @return Returns TRUE if min's and max's value should be inclusive.
     */
    boolean isRangeInclusive();
}
