/*
 * Holds a VehicleIdDidResponseWrapper as a guarded OTX/VMC value, and lets callers fill it
 * straight from a DID-to-value map, which is wrapped before storing.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;

import java.util.Map;

/**
 * Contains the responses to VehicleID DID requests.
 */
public class VehicleIdDidResponseVariable extends GuardedValue<VehicleIdDidResponseWrapper> {
    /**
     * The serial version ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts with a null wrapper, to be filled later through setValue.
     */
    public VehicleIdDidResponseVariable() {
        super(null);
    }

    public VehicleIdDidResponseVariable(final VehicleIdDidResponseWrapper value) {
        super(value);
    }

    /**
     * Each call wraps the given map in a new wrapper before handing it to the inherited setter.
     */
    public void setValue(final Map<Did, DidValue> value) {
        super.setValue(new VehicleIdDidResponseWrapper(value));
    }
}
