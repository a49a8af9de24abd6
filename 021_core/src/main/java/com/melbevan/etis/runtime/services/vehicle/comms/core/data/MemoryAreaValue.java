package com.melbevan.etis.runtime.services.vehicle.comms.core.data;

import com.melbevan.etis.runtime.mdx.MemoryArea;
import com.melbevan.etis.runtime.mdx.MemoryParam;

/**
 * Unlike the other containers it does not extend SubFieldContainerValue; params are reached
 * through getMemoryParamValue.
 */
public interface MemoryAreaValue extends DataValue {
    /**
     * @return get the MemoryArea object represented by this value.
     */
    MemoryArea getMemoryArea();

    /**
     * Gets the DataValue for a parameter in this MemoryArea.
     *
     * @param param the param that has a registered value with this interface
     * @return the value for the param; may not be null
     */
    SubFieldContainerValue<MemoryParam> getMemoryParamValue(MemoryParam param);
}
