package com.melbevan.etis.runtime.services.vehicle.comms.core.data;

import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SequenceOf;

/**
 * Scalar params are read through the inherited sub field accessors; non-scalar ones go through
 * getSequenceOfValue.
 */
public interface RoutineParamValue extends SubFieldContainerValue<RoutineParam> {
    /**
     * For a non-scalar {@link RoutineParam}, this method gets the value representing the data of that param.
     *
     * @param sequenceOf the {@link SequenceOf} for a {@link RoutineParam}
     * @return the {@link SequenceOfValue} representing the encoded data of the parameter
     */
    SequenceOfValue getSequenceOfValue(SequenceOf sequenceOf);
}
