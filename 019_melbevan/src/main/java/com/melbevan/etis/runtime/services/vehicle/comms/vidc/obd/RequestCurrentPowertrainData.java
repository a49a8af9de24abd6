/*
 * Adds no methods; joins the ISO 15031 RequestCurrentPowertrainData contract with VIDCService
 * under service ID 0x01, that standard's current-data service.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.obd;

import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.VIDCService;

@ServiceID(0x01)
public interface RequestCurrentPowertrainData extends com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestCurrentPowertrainData, VIDCService {
}
