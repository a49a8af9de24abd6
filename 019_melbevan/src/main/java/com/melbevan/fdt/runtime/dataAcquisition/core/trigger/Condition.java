package com.melbevan.fdt.runtime.dataAcquisition.core.trigger;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;

/**
 * Predicate over DaqEvents that decides whether a trigger fires.
 */
public interface Condition {

    /**
     * The result of an evaluation of a condition with given event data. FIRE denotes that the condition has been met
     * and that the trigger should be fired. NO_FIRE denotes that the trigger should not fire. IGNORED means that the
     * condition was completely ignored and that the equivalent of an "untaken" branch has been reached. Since NO_FIRE
     * is an evaluated branch, it means something different than IGNORED. Since all valid conditions evaluate to a
     * boolean state or actual value, this becomes very important when handling NOT/AND/OR cases.
     */
    enum Result {
        // Ignored means The event does not actually contain data relevant to the trigger.
        FIRE, NO_FIRE, IGNORED
    }

    /**
     * Evaluate a condition with a the given event data. A condition triggers if evaluated state of the trigger is
     * TRUE and the trigger is armed to fire upon such a condition being met. A TRUE state must only be returned if all
     * conditions have been met.
     * 
     * @param event The event data being provided.
     *
     * @return Result of the condition evaluation.
     */
    Result evaluate(DaqEvent event);
}
