/*
 * Adds no methods; joins the ISO 15031 RequestVehicleInfo contract with VIDCService under service
 * ID 0x09, as that standard numbers it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.obd;

import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.VIDCService;

@ServiceID(0x09)
public interface RequestVehicleInfo extends com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestVehicleInfo, VIDCService {
}
