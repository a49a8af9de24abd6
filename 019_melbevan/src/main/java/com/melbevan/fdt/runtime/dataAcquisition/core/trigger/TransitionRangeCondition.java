package com.melbevan.fdt.runtime.dataAcquisition.core.trigger;

/**
 * Range condition that can instead fire on a change of state.
 */
public interface TransitionRangeCondition extends RangeCondition {

    /**
     * Whether or not the condition is a transition or a range... A transition condition is typically used in a transient
     * fashion checking for change in state, for example pressing a button which causes the condition to be true,
     * whereas a range condition attempts constantly to validate its state and change accordingly
     * 
     * @return TRUE if the condition is a transition condition.
     */
    boolean isTransition();

}
