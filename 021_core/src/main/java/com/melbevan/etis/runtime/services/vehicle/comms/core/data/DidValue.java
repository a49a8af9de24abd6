package com.melbevan.etis.runtime.services.vehicle.comms.core.data;

import com.melbevan.etis.runtime.mdx.Did;

/**
 * Adds no members; exists so Did values have their own type.
 */
public interface DidValue extends SubFieldContainerValue<Did> {
    // Did values are a type of SubFieldContainerValue
}
