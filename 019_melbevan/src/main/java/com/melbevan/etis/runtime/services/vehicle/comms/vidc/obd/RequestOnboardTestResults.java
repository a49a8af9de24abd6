/*
 * Adds no methods; joins the ISO 15031 RequestOnboardTestResults contract with VIDCService under
 * service ID 0x06, as that standard numbers it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.obd;

import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.VIDCService;

@ServiceID(0x06)
public interface RequestOnboardTestResults extends com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestOnboardTestResults, VIDCService {
}
