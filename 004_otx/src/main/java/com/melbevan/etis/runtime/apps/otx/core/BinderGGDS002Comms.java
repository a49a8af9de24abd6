/*
 * Exposes a GGDS DID read as a static binder entry point that passes all of its arguments
 * unchanged to GGDSCommsUtil.readDataByVehicleDid.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

import org.apache.log4j.Logger;

public final class BinderGGDS002Comms {

    private BinderGGDS002Comms() {
        // to prevent instantiation
    }

    public static void readDataByVehicleDid(BaseApplication application, Logger log, ServiceFactoryReference channel,
            ByteFieldVariable didResponseBytes, VehicleDidVariable vehicleDid) throws FordEtisRuntimeException {
        // Behaviour, result placement and exceptions come entirely from GGDSCommsUtil; no checks
        // are added here.
        GGDSCommsUtil.readDataByVehicleDid(application, log, channel, didResponseBytes, vehicleDid);
    }
}
