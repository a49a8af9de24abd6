/*
 * Adds no methods; joins the gds.data ReadDTCByStatus contract with VIDCService and tags it with
 * service ID 0x18.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.gds;

import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.VIDCService;

@ServiceID(0x18)
public interface ReadDTCByStatus extends com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDTCByStatus, VIDCService {
}
