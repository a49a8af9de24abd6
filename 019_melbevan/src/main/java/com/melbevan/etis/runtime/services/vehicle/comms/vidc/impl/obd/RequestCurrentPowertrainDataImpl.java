/*
 * Makes the ISO 15031 current powertrain data request available through the vidc OBD interface. It
 * adds no behaviour of its own and only passes both services to the superclass.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.obd;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.obd.RequestCurrentPowertrainData;

public class RequestCurrentPowertrainDataImpl
        extends com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.RequestCurrentPowertrainDataImpl implements
        RequestCurrentPowertrainData {
    /**
     * Neither argument is checked here; both go unchanged to the superclass constructor.
     */
    public RequestCurrentPowertrainDataImpl(final Service mdxService,
                                            final OdxService odxService) {
        super(mdxService, odxService);
    }
}
