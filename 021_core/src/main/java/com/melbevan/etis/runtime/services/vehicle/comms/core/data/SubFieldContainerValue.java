package com.melbevan.etis.runtime.services.vehicle.comms.core.data;

import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.SubFieldContainer;

/**
 * The abstract interface for MDX sub field container instances.
 */
public interface SubFieldContainerValue<T extends SubFieldContainer> extends DataValue {
    /**
     * @return the represented MDX sub field container instance.
     */
    T getSubFieldContainerObject();

    /**
     * @param subField the MDX sub field record
     * @return the decoded value
     */
    SubFieldValue getSubFieldValue(SubField subField);

    /**
     * @param value the sub field value to set in the MDX sub field container
     */
    void setSubFieldValue(SubFieldValue value);
}
