/*
 * Makes the ISO 15031 vehicle information request available through the vidc OBD interface. It
 * inherits all behaviour and only forwards its two services.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.obd;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.obd.RequestVehicleInfo;

public class RequestVehicleInfoImpl
        extends com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.RequestVehicleInfoImpl implements RequestVehicleInfo {
    /**
     * Both services go straight to the superclass constructor, with no checks or added state.
     */
    public RequestVehicleInfoImpl(final Service mdxService,
                                  final OdxService odxService) {
        super(mdxService, odxService);
    }
}
