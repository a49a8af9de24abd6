/*
 * Reply to a by-PID code request, giving the referenced Did, its numeric id and the number of
 * codes.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;

public interface RequestCodesByPIDResponse extends ISOResponse
{
    Did getPIDReference();

    Integer getPIDReferenceID();

    Short getNumberOfCodes();
}
