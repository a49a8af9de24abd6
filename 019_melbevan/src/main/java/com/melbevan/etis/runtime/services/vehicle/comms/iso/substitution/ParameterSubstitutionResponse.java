/*
 * Reply to a memory-location substitution request, giving the location and the substituted value.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.substitution;

import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;

public interface ParameterSubstitutionResponse extends ISOResponse
{
    Short getLocation();

    Integer getSubstitutionValue();
}
