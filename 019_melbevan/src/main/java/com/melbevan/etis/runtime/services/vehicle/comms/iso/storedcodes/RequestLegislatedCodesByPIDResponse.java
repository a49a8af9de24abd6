/*
 * Reply to a legislated-code request, giving the code count, whether the MIL light is on, and the
 * raw payload bytes.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes;

import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface RequestLegislatedCodesByPIDResponse extends ISOResponse
{
    Short getNumberOfCodes();

    boolean isMILLightOn();

    ByteCollection getData();
}
