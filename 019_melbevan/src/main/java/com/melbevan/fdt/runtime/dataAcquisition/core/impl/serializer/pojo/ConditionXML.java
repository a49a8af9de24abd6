package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;

/**
 * Base of the saved trigger conditions. A saved condition holds only its parameters, not the
 * signal converter, so the condition it creates is for reporting what was recorded.
 */
public abstract class ConditionXML {

    /**
     * @return a condition with the saved parameters and no converter
     */
    public abstract Condition createCondition();
}
