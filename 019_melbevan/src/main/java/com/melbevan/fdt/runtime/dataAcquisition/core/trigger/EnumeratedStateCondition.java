/*
 * Condition that exposes an integer converter, a set of target integers and a fire-on-contains
 * flag for its evaluator.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.trigger;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;

import java.util.Set;

public interface EnumeratedStateCondition extends Condition {
    Converter<Integer> getConverter();

    boolean isFireOnContains();

    Set<Integer> getTargetSet();
}
