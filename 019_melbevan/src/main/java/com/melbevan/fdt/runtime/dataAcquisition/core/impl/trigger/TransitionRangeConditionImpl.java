/*
 * Adds a transition flag to the inherited range check. The flag is stored and reported by
 * isTransition() but plays no part in evaluate().
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TransitionRangeCondition;

/**
 * It is a range condition that supports transition firing.
 */
public class TransitionRangeConditionImpl<T extends Number> extends RangeConditionImpl implements TransitionRangeCondition {

    /**
     * The constructor always overwrites this default with its argument.
     */
    private boolean transition = true;

    @Override
    public boolean isTransition() {
        return transition;
    }

    public TransitionRangeConditionImpl(T min, T max, boolean inclusive, Converter<T> converter, boolean transition) {
        super(min, max, inclusive, converter);
        this.transition = transition;
    }
}
