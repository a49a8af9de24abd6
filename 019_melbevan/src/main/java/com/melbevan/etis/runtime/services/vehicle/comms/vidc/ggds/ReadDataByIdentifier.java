/*
 * Adds no methods; joins the ISO 14229 ReadDataByIdentifier contract with VIDCService under
 * service ID 0x22, as that standard numbers it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.ggds;

import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.VIDCService;

@ServiceID(0x22)
public interface ReadDataByIdentifier extends com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier, VIDCService {
}
